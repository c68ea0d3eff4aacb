package com.velnetor.rylib.wallet.d;

public abstract class SimpleTextWatcher extends a {
}
