/*
 * Single-method callback that receives an id and a from code.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.i;

public interface INotificatonMain {
    void IVUS_Action_Main(int id, int from);
}
