/*
 * Models one person's clan record as a tree of nested beans: a ClanDetailBean with the person's
 * own details, a SecretBean with one boolean per same-named detail field, a founders flag, a list
 * of IncrementMapBean entries, a ParentBean, and four lists of entries for the person and the
 * parent. Every member is a plain field with a getter and setter, and nothing is computed or
 * validated. All lists are stored and returned by reference, so a caller's change to a returned
 * list changes this object. Only ClanDetailBean implements Serializable; the outer class and the
 * other nested types do not.
 */
package com.xc.app.one_seven_two.ui.entity;

import java.io.Serializable;
import java.util.List;

public class PersonalClanInfo {

    /**
     * Null until setClanDetail is called; no getter or setter substitutes a default.
     */
    private ClanDetailBean clanDetail;
    /**
     * Every flag reads false until set; matching each flag to its ClanDetailBean field is left to
     * callers.
     */
    private SecretBean secret;
    /**
     * The accessors are isIsFounders and setIsFounders, so JavaBeans introspection sees a property
     * named isFounders that matches the field; renaming either accessor changes that property
     * name.
     */
    private boolean isFounders;
    /**
     * Each entry is a triple of name, state and path, all Strings.
     */
    private List<IncrementMapBean> incrementMap;
    private ParentBean parent;
    /**
     * These entries lack the photo field that DetailSpousesBean has; both parent lists keep the
     * underscore in their accessor names, so the property names match the field names exactly.
     */
    private List<ParentDetailSpousesBean> parent_detailSpouses;
    /**
     * Its element type is also the base class of ClanDetailsBean and ParentClanDetailsBean.
     */
    private List<DetailSpousesBean> detailSpouses;
    /**
     * ClanDetailsBean extends DetailSpousesBean, yet List<ClanDetailsBean> is not a
     * List<DetailSpousesBean> because Java generics are invariant; code that handles this list
     * together with detailSpouses needs a List<? extends DetailSpousesBean> parameter.
     */
    private List<ClanDetailsBean> clanDetails;
    /**
     * Entries are ParentClanDetailsBean, which inherits from DetailSpousesBean and so carries a
     * photo, unlike the ParentDetailSpousesBean entries of parent_detailSpouses.
     */
    private List<ParentClanDetailsBean> parent_clanDetails;

    public ClanDetailBean getClanDetail() {
        return clanDetail;
    }

    public void setClanDetail(ClanDetailBean clanDetail) {
        this.clanDetail = clanDetail;
    }

    public SecretBean getSecret() {
        return secret;
    }

    public void setSecret(SecretBean secret) {
        this.secret = secret;
    }

    /**
     * Returns the stored flag directly, which is false when never set.
     */
    public boolean isIsFounders() {
        return isFounders;
    }

    public void setIsFounders(boolean isFounders) {
        this.isFounders = isFounders;
    }

    /**
     * Returns the stored list itself, or null when unset; no empty list is substituted.
     */
    public List<IncrementMapBean> getIncrementMap() {
        return incrementMap;
    }

    public void setIncrementMap(List<IncrementMapBean> incrementMap) {
        this.incrementMap = incrementMap;
    }

    public ParentBean getParent() {
        return parent;
    }

    public void setParent(ParentBean parent) {
        this.parent = parent;
    }

    public List<ParentDetailSpousesBean> getParent_detailSpouses() {
        return parent_detailSpouses;
    }

    public void setParent_detailSpouses(List<ParentDetailSpousesBean> parent_detailSpouses) {
        this.parent_detailSpouses = parent_detailSpouses;
    }

    public List<DetailSpousesBean> getDetailSpouses() {
        return detailSpouses;
    }

    public void setDetailSpouses(List<DetailSpousesBean> detailSpouses) {
        this.detailSpouses = detailSpouses;
    }

    public List<ClanDetailsBean> getClanDetails() {
        return clanDetails;
    }

    public void setClanDetails(List<ClanDetailsBean> clanDetails) {
        this.clanDetails = clanDetails;
    }

    public List<ParentClanDetailsBean> getParent_clanDetails() {
        return parent_clanDetails;
    }

    public void setParent_clanDetails(List<ParentClanDetailsBean> parent_clanDetails) {
        this.parent_clanDetails = parent_clanDetails;
    }

    /**
     * Serializable on its own, and every field is a String, int or boolean, so a single
     * ClanDetailBean serializes without extra handling even though the enclosing object cannot.
     */
    public static class ClanDetailBean implements Serializable {
        private int id;
        private String customerId;
        private String photo;
        private String name;
        private String gender;
        private String birthday;
        /**
         * Primitive booleans default to false, so an unset dead or befores reads the same as an
         * explicit false.
         */
        private boolean dead;
        private String mobile;
        private String seniority;
        /**
         * Int that reads 0 when unset; no range is checked.
         */
        private int algebra;
        private boolean befores;
        /**
         * Stored as given, with no format check.
         */
        private String banBei;
        private String address;
        private String currentAddress;
        private String description;
        /**
         * Two coordinate pairs, prefixed a_ and c_, are stored as Strings; callers must parse
         * them, and a null or non-numeric value is not caught here.
         */
        private String a_latitude;
        private String a_longitude;
        private String c_latitude;
        private String c_longitude;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCustomerId() {
            return customerId;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public boolean isDead() {
            return dead;
        }

        public void setDead(boolean dead) {
            this.dead = dead;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getSeniority() {
            return seniority;
        }

        public void setSeniority(String seniority) {
            this.seniority = seniority;
        }

        public int getAlgebra() {
            return algebra;
        }

        public void setAlgebra(int algebra) {
            this.algebra = algebra;
        }

        public boolean isBefores() {
            return befores;
        }

        public void setBefores(boolean befores) {
            this.befores = befores;
        }

        public String getBanBei() {
            return banBei;
        }

        public void setBanBei(String banBei) {
            this.banBei = banBei;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCurrentAddress() {
            return currentAddress;
        }

        public void setCurrentAddress(String currentAddress) {
            this.currentAddress = currentAddress;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getA_latitude() {
            return a_latitude;
        }

        public void setA_latitude(String a_latitude) {
            this.a_latitude = a_latitude;
        }

        public String getA_longitude() {
            return a_longitude;
        }

        public void setA_longitude(String a_longitude) {
            this.a_longitude = a_longitude;
        }

        public String getC_latitude() {
            return c_latitude;
        }

        public void setC_latitude(String c_latitude) {
            this.c_latitude = c_latitude;
        }

        public String getC_longitude() {
            return c_longitude;
        }

        public void setC_longitude(String c_longitude) {
            this.c_longitude = c_longitude;
        }
    }

    /**
     * Holds eleven boolean flags whose names match the ClanDetailBean fields name, gender,
     * birthday, dead, mobile, seniority, algebra, befores, banBei, address and description. The
     * fields id, customerId, photo, currentAddress and the four coordinates have no flag.
     */
    public static class SecretBean {
        private boolean name;
        private boolean gender;
        private boolean birthday;
        private boolean dead;
        private boolean mobile;
        private boolean seniority;
        private boolean algebra;
        private boolean befores;
        private boolean banBei;
        private boolean address;
        private boolean description;

        public boolean isName() {
            return name;
        }

        public void setName(boolean name) {
            this.name = name;
        }

        public boolean isGender() {
            return gender;
        }

        public void setGender(boolean gender) {
            this.gender = gender;
        }

        public boolean isBirthday() {
            return birthday;
        }

        public void setBirthday(boolean birthday) {
            this.birthday = birthday;
        }

        public boolean isDead() {
            return dead;
        }

        public void setDead(boolean dead) {
            this.dead = dead;
        }

        public boolean isMobile() {
            return mobile;
        }

        public void setMobile(boolean mobile) {
            this.mobile = mobile;
        }

        public boolean isSeniority() {
            return seniority;
        }

        public void setSeniority(boolean seniority) {
            this.seniority = seniority;
        }

        public boolean isAlgebra() {
            return algebra;
        }

        public void setAlgebra(boolean algebra) {
            this.algebra = algebra;
        }

        public boolean isBefores() {
            return befores;
        }

        public void setBefores(boolean befores) {
            this.befores = befores;
        }

        public boolean isBanBei() {
            return banBei;
        }

        public void setBanBei(boolean banBei) {
            this.banBei = banBei;
        }

        public boolean isAddress() {
            return address;
        }

        public void setAddress(boolean address) {
            this.address = address;
        }

        public boolean isDescription() {
            return description;
        }

        public void setDescription(boolean description) {
            this.description = description;
        }
    }

    /**
     * Holds three String fields only; state is text, not a number or enum, so comparisons must use
     * equals rather than ==.
     */
    public static class IncrementMapBean {
        private String name;
        private String state;
        private String path;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * A reduced form of a person with only id, name, photo and description, and none of
     * ClanDetailBean's other fields.
     */
    public static class ParentBean {
        private int id;
        private String name;
        private String photo;
        private String description;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * Has the same fields as DetailSpousesBean minus photo, but it does not extend that class, so
     * neither type can be used where the other is expected.
     */
    public static class ParentDetailSpousesBean {
        private int id;
        private String tree;
        private String name;
        private String description;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTree() {
            return tree;
        }

        public void setTree(String tree) {
            this.tree = tree;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * Base class of ClanDetailsBean and ParentClanDetailsBean, so any field added here appears in
     * all three types.
     */
    public static class DetailSpousesBean {
        private int id;
        private String photo;
        /**
         * A String with no format checked here.
         */
        private String tree;
        private String name;
        private String description;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getTree() {
            return tree;
        }

        public void setTree(String tree) {
            this.tree = tree;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /** Same fields as a spouse: id, photo, tree, name, description. */
    public static class ClanDetailsBean extends DetailSpousesBean {
    }

    /** Same fields as a spouse: id, photo, tree, name, description. */
    public static class ParentClanDetailsBean extends DetailSpousesBean {
    }
}
