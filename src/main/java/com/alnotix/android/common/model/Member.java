/*
 * Holds an account as returned by login and loadMember, listed by getCarriers, and sent by
 * sendVerifyCode and regist. AccountService keeps the logged-in one as JSON in the preferences.
 * Its isShipper compares type with MemberType.Shipper. Every field is boxed or a reference, so any
 * of them may be null.
 */
package com.alnotix.android.common.model;

/**
 * The account of a user of the app.
 */
public class Member {

    private Long id;
    private String name;
    private String phoneNumber;
    private String password;
    /**
     * A null type makes isShipper return false.
     */
    private MemberType type;
    private Long companyId;
    private String companyName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public MemberType getType() {
        return type;
    }

    public void setType(MemberType type) {
        this.type = type;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
