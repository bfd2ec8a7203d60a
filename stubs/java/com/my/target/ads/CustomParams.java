// Stand-in for the myTarget SDK: targeting (no network; see standin.AdNetwork).
package com.my.target.ads;

public class CustomParams {
    public void setAge(int age) {
    }

    public void setGender(int gender) {
    }
}
