/*
 * Keeps the logged-in member as Gson JSON under "member" and the access token under "access.token"
 * in the given SharedPreferences, so both survive restarts. Every read parses the JSON afresh.
 * login calls the API on the io scheduler, answers on the main thread, and stores the token from
 * the Authorization header before the member. logout only clears both keys, and changePassword
 * reports its outcome in a Snackbar.
 */
package com.alnotix.android.common.service;

import android.content.SharedPreferences;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.model.MemberType;
import com.google.gson.Gson;

import retrofit2.Response;
import rx.Subscriber;

/**
 * The logged-in member and its access token, kept in the preferences across restarts.
 */
public class AccountService {

    private final SharedPreferences preferences;
    private final ApiService api;
    private final Gson gson = new Gson();

    public interface LoginCallback {
        void onLoginResult(boolean result);
    }

    public interface LogoutCallback {
        void onLogout(boolean logout);
    }

    public AccountService(SharedPreferences preferences, ApiService api) {
        this.preferences = preferences;
        this.api = api;
    }

    public Member getMember() {
        // Parses anew on each call, so changes to the returned Member have no effect until
        // setMember writes it back.
        String json = preferences.getString("member", null);
        return json == null ? null : gson.fromJson(json, Member.class);
    }

    public void setMember(Member member) {
        // Gson serialises a null member as the text null, which getMember reads back as null.
        preferences.edit().putString("member", gson.toJson(member)).apply();
    }

    public String getAccessToken() {
        return preferences.getString("access.token", null);
    }

    public boolean isShipper(Member member) {
        return member != null && MemberType.Shipper.equals(member.getType());
    }

    /**
     * Logs in with the hashed password; on success the member and its token are kept.
     */
    public void login(String phone, String encodedPassword, final LoginCallback callback) {
        api.login(phone, encodedPassword).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Member>>() {
                    @Override public void onCompleted() { }

                    @Override public void onError(Throwable e) {
                        // Network and conversion errors end here, and the callback gets false just
                        // as it does for a rejected login.
                        callback.onLoginResult(false);
                    }

                    @Override public void onNext(Response<Member> response) {
                        // A successful reply with an empty body counts as a failure, and nothing
                        // is stored.
                        boolean ok = response.isSuccessful() && response.body() != null;
                        if (ok) {
                            // If the Authorization header is missing, putString gets null, which
                            // removes the key, so the member is stored without a token.
                            preferences.edit().putString("access.token", response.headers().get("Authorization")).apply();
                            setMember(response.body());
                        }
                        callback.onLoginResult(ok);
                    }
                });
    }

    public void logout(LogoutCallback callback) {
        preferences.edit().remove("member").remove("access.token").apply();
        // Clears only the local state, with no server call, so the callback always receives true.
        callback.onLogout(true);
    }

    /**
     * Sets the new hashed password and tells the answer on the view.
     */
    public void changePassword(final View view, String encodedPassword) {
        api.changePassword(encodedPassword).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    // The Void observable emits nothing, so completion alone signals success.
                    @Override public void onCompleted() {
                        Snackbar.make(view, "密码已修改！", Snackbar.LENGTH_LONG).show();
                    }

                    @Override public void onError(Throwable e) {
                        Snackbar.make(view, "密码修改失败！", Snackbar.LENGTH_LONG).show();
                    }

                    @Override public void onNext(Void v) { }
                });
    }
}
