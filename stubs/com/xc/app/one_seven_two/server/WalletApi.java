package com.xc.app.one_seven_two.server;

/** Part of the backend stand-in: red packets and the wallet (service 8). */
class WalletApi {

    static void register(BackendServer server) {
    }
}
