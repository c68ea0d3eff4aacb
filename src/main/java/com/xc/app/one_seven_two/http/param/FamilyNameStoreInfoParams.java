/*
 * Builds a request to the given URI describing a store. It holds an owner token, clan id, address,
 * name, description, type id, coordinates, three picture strings and a contact. The constructor
 * copies every argument into its field as given. Nothing here checks for null or empty values, so
 * unused picture slots pass through as whatever the caller supplies.
 */
package com.xc.app.one_seven_two.http.param;

import org.xutils.http.RequestParams;

public class FamilyNameStoreInfoParams extends RequestParams {

    private int token; //	int	登录用户Id
    private int clan_id; //	int	家族Id
    private String address; //	String	商铺地址
    private String store_name; //	String	商铺名称
    private String describe; //	String	商铺描述
    private int store_type_id; //	int	商铺类型Id
    private double lon; //	double	经度
    private double lat; //	double	纬度
    private String picture_one; //	String	图片一
    private String picture_two; //	String	图片二
    private String picture_three; //	String	图片三
    private String contacts; //	String	联系人
    private String contact_phone; //	String	联系电话


    /**
     * Takes lon before lat, the reverse of ChangeStoreAddParams, so callers must keep longitude
     * first. token is an int here, not a String as in other requests.
     */
    public FamilyNameStoreInfoParams(String uri,int token, int clan_id, String address,
                                     String store_name, String describe, int store_type_id,
                                     double lon, double lat, String picture_one, String picture_two,
                                     String picture_three, String contacts, String contact_phone) {
        super(uri);
        this.token = token;
        this.clan_id = clan_id;
        this.address = address;
        this.store_name = store_name;
        this.describe = describe;
        this.store_type_id = store_type_id;
        this.lon = lon;
        this.lat = lat;
        this.picture_one = picture_one;
        this.picture_two = picture_two;
        this.picture_three = picture_three;
        this.contacts = contacts;
        this.contact_phone = contact_phone;
    }
}
