/*
 * Holds two custom permission names, each prefixed with the app package, as string constants that
 * code can use in place of literal strings.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.permission.C2D_MESSAGE";

    public static final String MAPS_RECEIVE = "com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.permission.MAPS_RECEIVE";
  }
}
