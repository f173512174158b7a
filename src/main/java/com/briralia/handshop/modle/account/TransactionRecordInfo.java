package com.briralia.handshop.modle.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionRecordInfo implements Serializable {

}
