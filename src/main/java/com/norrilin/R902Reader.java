package com.norrilin;

// The R902 modules are driven by the same module library, so nothing differs.
public class R902Reader extends ThingMagicReader {
}
