/*
 * Holds one province from the region JSON: its name and its list of cities, each city carrying its
 * own list of area names. Gson fills the fields by matching their names. getPickerViewText
 * supplies the label the options picker shows in its first column.
 */
package com.cynolia.stick.vrnkq.utils;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.List;

public class CitysBean implements IPickerViewData, Serializable
{

    private String name;
    private List<CityBean> city;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<CityBean> getCity()
    {
        return city;
    }

    public void setCity(List<CityBean> city)
    {
        this.city = city;
    }


    @Override
    public String getPickerViewText()
    {
        // The province name doubles as the first-column picker label.
        return name;
    }

    /**
     * Second level of the region data; area may be null or empty, which loadCityData replaces with
     * a single empty entry.
     */
    public static class CityBean implements Serializable
    {
        private String name;
        private List<String> area;

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public List<String> getArea()
        {
            return area;
        }

        public void setArea(List<String> area)
        {
            this.area = area;
        }
    }
}
