/*
 * Mutable holder for a redEnvelopeUrl, respmsg and respstat strings and a nested RequestParamsBean
 * that carries an envelopeId; every value is stored and returned exactly as given.
 */
package com.xc.app.one_seven_two.ui.entity;

/**
 * @Classname RedPacketInfo
 */
public class RedPacketInfo {

    private String redEnvelopeUrl;
    /**
     * Null until setRequestParams is called, so calling getRequestParams().getEnvelopeId() on a
     * fresh object throws NullPointerException.
     */
    private RequestParamsBean requestParams;
    private String respmsg;
    private String respstat;

    public String getRedEnvelopeUrl() {
        return redEnvelopeUrl;
    }

    public void setRedEnvelopeUrl(String redEnvelopeUrl) {
        this.redEnvelopeUrl = redEnvelopeUrl;
    }

    public RequestParamsBean getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(RequestParamsBean requestParams) {
        this.requestParams = requestParams;
    }

    public String getRespmsg() {
        return respmsg;
    }

    public void setRespmsg(String respmsg) {
        this.respmsg = respmsg;
    }

    public String getRespstat() {
        return respstat;
    }

    public void setRespstat(String respstat) {
        this.respstat = respstat;
    }

    /**
     * A static nested class, so it can be created and filled on its own before being passed to
     * setRequestParams.
     */
    public static class RequestParamsBean {

        private String envelopeId;

        public String getEnvelopeId() {
            return envelopeId;
        }

        public void setEnvelopeId(String envelopeId) {
            this.envelopeId = envelopeId;
        }
    }
}
