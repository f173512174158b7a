package com.briralia.handshop.modle;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One award step of a popularity activity: the ranks fromRank to toRank each win bonus (fen). The
 * step's rows edit the live values; -1 (or none) is a value not yet typed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActAwardStep implements Serializable {

    private transient MutableLiveData<Integer> fromRankLiveData = new MutableLiveData<>(-1);
    private transient MutableLiveData<Integer> toRankLiveData = new MutableLiveData<>(-1);
    private transient MutableLiveData<Long> bonusLiveData = new MutableLiveData<>(-1L);

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(getFromRank());
        out.writeInt(getToRank());
        out.writeLong(getBonus());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        fromRankLiveData = new MutableLiveData<>(in.readInt());
        toRankLiveData = new MutableLiveData<>(in.readInt());
        bonusLiveData = new MutableLiveData<>(in.readLong());
    }

    @JsonIgnore
    public MutableLiveData<Integer> getFromRankLiveData() {
        return fromRankLiveData;
    }

    @JsonIgnore
    public MutableLiveData<Integer> getToRankLiveData() {
        return toRankLiveData;
    }

    @JsonIgnore
    public MutableLiveData<Long> getBonusLiveData() {
        return bonusLiveData;
    }

    public int getFromRank() {
        Integer value = fromRankLiveData.getValue();
        return value == null ? -1 : value;
    }

    public int getToRank() {
        Integer value = toRankLiveData.getValue();
        return value == null ? -1 : value;
    }

    public long getBonus() {
        Long value = bonusLiveData.getValue();
        return value == null ? -1L : value;
    }

    /** What the step pays in all: its bonus for each rank from fromRank to toRank; null until both are typed. */
    public Long calculationAllMoney() {
        if (getBonus() < 0 || getFromRank() < 0 || getToRank() < getFromRank()) return null;
        return getBonus() * (getToRank() - getFromRank() + 1);
    }
}
