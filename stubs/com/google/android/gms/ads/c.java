/*
 * Stand-in for the Google Mobile Ads SDK's request configuration (the SDK's short name c; its
 * builder is c.a): the list of strings that every later request carries.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class c {
    private final List<String> values;

    c(List<String> values) {
        this.values = values;
    }

    public static final class a {
        private final List<String> values = new ArrayList<>();

        public a b(List<String> values) {
            this.values.clear();
            this.values.addAll(values);
            return this;
        }

        public c a() {
            return new c(new ArrayList<>(values));
        }
    }
}
