package com.xc.app.one_seven_two.ui.entity;

import com.xc.app.one_seven_two.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Another user's profile from getUserInfo; the caller keeps it and reads nothing.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class UserDetailInfo {
}
