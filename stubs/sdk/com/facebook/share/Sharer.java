/*
 * Stand-in for the Facebook SDK, written from the calls com.rensara.sdk.third.fbv4.Fb makes: the
 * result of a share the player posted (Fb reads nothing from it).
 */
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
