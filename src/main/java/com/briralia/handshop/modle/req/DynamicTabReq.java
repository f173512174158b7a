/*
 * Fieldless request body: it carries no parameters, only its type.
 */
package com.briralia.handshop.modle.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicTabReq implements Serializable {

}
