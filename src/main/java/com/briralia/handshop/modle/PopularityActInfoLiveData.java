package com.briralia.handshop.modle;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A popularity activity being released, as live values: how many people its award steps reach and their total (fen). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PopularityActInfoLiveData implements Serializable {

    private final transient MutableLiveData<Long> peopleNumLiveData = new MutableLiveData<>(0L);
    private final transient MutableLiveData<Long> totalAmountLiveData = new MutableLiveData<>(0L);

    public MutableLiveData<Long> getPeopleNumLiveData() {
        return peopleNumLiveData;
    }

    public MutableLiveData<Long> getTotalAmountLiveData() {
        return totalAmountLiveData;
    }
}
