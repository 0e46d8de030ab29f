/*
 * Declares one call that loads the current member from the server.
 */
package com.alnotix.android.common.service;

import com.alnotix.android.common.model.Member;

import retrofit2.http.GET;
import rx.Observable;

public interface MemberService {

    @GET("member")
    Observable<Member> loadMember();
}
