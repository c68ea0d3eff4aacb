package com.xc.app.one_seven_two.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * Turns a JSON reply into the type a typed xUtils callback asks for (an object or a List of
 * objects). Fields are matched by name, so the response classes need no setters.
 */
public class JsonResponseParser implements ResponseParser<String> {

    @Override
    public void beforeRequest(UriRequest request) throws Throwable {
    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        return JSON.parseObject(result, resultType, Feature.SupportNonPublicField);
    }
}
