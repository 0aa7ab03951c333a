/*
 * Carries the form fields of one account request and travels between fragments as a Parcelable;
 * AccountPresenter copies each field into the POST parameters, and fields never set stay null.
 */
package com.ds.daisi.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 账号请求的参数。type："0" 登录，"1" 注册，"2" 查绑定手机，"3" 修改密码，"6" 找回密码验证码，"7" 账号查重
 */
public class AccountUser implements Parcelable {
    public String phone;
    public String password;
    public String bindphone;
    public String type;
    public String codetype;
    public String packagename;
    public String usertype;
    /** 找回密码时输入的验证码，由服务器校验 */
    public String verifycode;

    public AccountUser() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field means
     * changing both methods, or every later field is read into the wrong slot.
     */
    protected AccountUser(Parcel in) {
        phone = in.readString();
        password = in.readString();
        bindphone = in.readString();
        type = in.readString();
        codetype = in.readString();
        packagename = in.readString();
        usertype = in.readString();
        verifycode = in.readString();
    }

    /**
     * Lets Bundle.getParcelable rebuild the object, as FindPasswordThreeFragment does with its
     * arguments.
     */
    public static final Creator<AccountUser> CREATOR = new Creator<AccountUser>() {
        @Override
        public AccountUser createFromParcel(Parcel in) {
            return new AccountUser(in);
        }

        @Override
        public AccountUser[] newArray(int size) {
            return new AccountUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(password);
        dest.writeString(bindphone);
        dest.writeString(type);
        dest.writeString(codetype);
        dest.writeString(packagename);
        dest.writeString(usertype);
        dest.writeString(verifycode);
    }

    @Override
    public String toString() {
        // Leaves out password and verifycode, printing only the other six fields.
        return "AccountUser{phone=" + phone + ", bindphone=" + bindphone + ", type=" + type + ", codetype="
                + codetype + ", packagename=" + packagename + ", usertype=" + usertype + "}";
    }
}
