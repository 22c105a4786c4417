// Stand-in for the mywheelview library (fule.com.mywheelview): the province → city → district tree and the
// default choice (Province, City, Area).
package fule.com.mywheelview.bean;

import java.util.List;

public class AddressDetailsEntity {

    public ProvinceItemsEntity ProvinceItems;
    public String Province;
    public String City;
    public String Area;

    public static class ProvinceItemsEntity {
        public List<ProvinceEntity> Province;
    }

    public static class ProvinceEntity {
        public String Name;
        public List<CityEntity> City;
    }

    public static class CityEntity {
        public String Name;
        public List<String> Area;
    }
}
