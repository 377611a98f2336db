/*
 * ForumSignInActivity posts one for every activity result it receives; it carries only the request
 * and result codes, not the data intent.
 */
package com.wellaren.model;

/**
 * An activity result handed on through the event bus to the fragment that started the request.
 */
public final class ResultEvent {
    public final int requestCode;
    public final int resultCode;

    public ResultEvent(int requestCode, int resultCode) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }
}
