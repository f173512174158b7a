/*
 * Jackson-bound model of one newly joined team member: who they are, the organisation id they
 * joined under, a merchant flag, display name, icon and when they joined. Setters return this so a
 * row can be built in one chain.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewTeamMemberInfo implements Serializable {

    private Long id;
    /**
     * Primitive, so false when the key is absent.
     */
    private boolean isMerchant;
    private Long teamPlayersOrgId;
    private String name;
    private String icon;
    /**
     * Boxed Long; null when the answer gives no join time.
     */
    private Long createTime;

    public Long getId() {
        return id;
    }

    public NewTeamMemberInfo setId(Long id) {
        this.id = id;
        return this;
    }

    /**
     * Keeps the JSON key "isMerchant"; without this Jackson would read and write it as "merchant".
     */
    @JsonProperty("isMerchant")
    public boolean isMerchant() {
        return isMerchant;
    }

    public NewTeamMemberInfo setMerchant(boolean isMerchant) {
        this.isMerchant = isMerchant;
        return this;
    }

    public Long getTeamPlayersOrgId() {
        return teamPlayersOrgId;
    }

    public NewTeamMemberInfo setTeamPlayersOrgId(Long teamPlayersOrgId) {
        this.teamPlayersOrgId = teamPlayersOrgId;
        return this;
    }

    public String getName() {
        return name;
    }

    public NewTeamMemberInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public NewTeamMemberInfo setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public NewTeamMemberInfo setCreateTime(Long createTime) {
        this.createTime = createTime;
        return this;
    }
}
