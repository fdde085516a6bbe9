/*
 * Carries one provider's fields, filled through the setters. Only the service name and the url
 * have getters, so those two are the values other code can read back.
 */
package com.Model;

/**
 * One third-party delivery provider of an outlet: its name and the page it opens.
 */
public class ThirdPartyDelivery {
    private int id;
    /**
     * The text fields start as empty strings, so a provider built without them reads back ""
     * rather than null.
     */
    private String serviceName = "";
    private String logo = "";
    private boolean status;
    private String url = "";

    public void setId(int id) {
        this.id = id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
