// Stand-in for the mywheelview library (fule.com.mywheelview): the root of the region data read from
// assets/address.txt.
package fule.com.mywheelview.bean;

public class AddressModel {

    public AddressDetailsEntity Result;
}
