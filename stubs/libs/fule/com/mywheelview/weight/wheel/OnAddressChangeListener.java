// Stand-in for the mywheelview library (fule.com.mywheelview): told the chosen names when 确定 is pressed.
package fule.com.mywheelview.weight.wheel;

public interface OnAddressChangeListener {

    void onAddressChange(String province, String city, String area);
}
