// Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (no registry serves xUtils 2),
// written from this project's callers: DownHelper reads its public field result.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
