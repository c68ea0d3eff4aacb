/*
 * Builds a donation request for the given URI through four constructors. Each one calls super(uri)
 * and then fills a different subset of fields. Any field a constructor skips keeps its default:
 * null for strings and 0 for ints. The first three constructors each add one trailing argument.
 * The fourth drops customerId and qrCode and adds remarks and address.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class DonateParams extends RequestParams {

    private String token; //	int	用户token

    private int gdxId; //	int	公益项任ID

    private int totalDonate; //	int	捐款金额

    private int customerId; //	int	捐款人ID

    private String donateName; //	String	捐款人姓名

    private int donateType; //	int	捐款方式  0、微信 1、支付宝 2、现金  3、其他

    private String description; //	String	捐款备注

    private String qrCode; //	String	微信二维码流水号

    private String photoPath;     //凭证图片

    private String remarks; //	String	备注

    private String address; //	String	商铺地址

    /**
     * Sets only the seven core fields, so qrCode, photoPath, remarks and address stay null.
     */
    public DonateParams(String uri,String token, int gdxId, int totalDonate, int customerId,
                        String donateName, int donateType, String description) {
        super(uri);
        this.token = token;
        this.gdxId = gdxId;
        this.totalDonate = totalDonate;
        this.customerId = customerId;
        this.donateName = donateName;
        this.donateType = donateType;
        this.description = description;
    }

    /**
     * Adds qrCode to the core fields; photoPath, remarks and address stay null.
     */
    public DonateParams(String uri,String token, int gdxId, int totalDonate, int customerId,
                        String donateName, int donateType, String description,String qrCode) {
        super(uri);
        this.token = token;
        this.gdxId = gdxId;
        this.totalDonate = totalDonate;
        this.customerId = customerId;
        this.donateName = donateName;
        this.donateType = donateType;
        this.description = description;
        this.qrCode = qrCode;

    }

    /**
     * Stores the photo argument in photoPath, while remarks and address stay null.
     */
    public DonateParams(String uri, String token, int gdxId, int totalDonate, int customerId,
                        String donateName, int donateType, String description, String qrCode, String photo) {
        super(uri);
        this.token = token;
        this.gdxId = gdxId;
        this.totalDonate = totalDonate;
        this.customerId = customerId;
        this.donateName = donateName;
        this.donateType = donateType;
        this.description = description;
        this.qrCode = qrCode;
        this.photoPath = photo;
    }

    /**
     * Leaves customerId at 0 and qrCode null. For example, a call with totalDonate 100 still
     * carries no donor id.
     */
    public DonateParams(String uri, String token, int gdxId, int totalDonate, String donateName,
                        int donateType, String description, String photo, String remarks, String address) {
        super(uri);
        this.token = token;
        this.gdxId = gdxId;
        this.totalDonate = totalDonate;
        this.donateName = donateName;
        this.donateType = donateType;
        this.description = description;
        this.photoPath = photo;
        this.remarks = remarks;
        this.address = address;
    }
}
