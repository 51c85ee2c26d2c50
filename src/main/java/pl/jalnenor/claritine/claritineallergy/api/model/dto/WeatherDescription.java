/*
 * Plain holder with no Gson annotations, so it is built in code rather than parsed. Callers fill
 * it through the three setters and read it through the getters. Each field is null until its
 * setter runs, and no setter checks its argument.
 */
package pl.jalnenor.claritine.claritineallergy.api.model.dto;

/**
 * Forecast period, region name and description text shown in the region info dialog.
 */
public class WeatherDescription
{

    private String forecastPeriod;

    private String regionName;

    private String description;

    public String getForecastPeriod()
    {
        return forecastPeriod;
    }

    public void setForecastPeriod(String forecastPeriod)
    {
        this.forecastPeriod = forecastPeriod;
    }

    public String getRegionName()
    {
        return regionName;
    }

    public void setRegionName(String regionName)
    {
        this.regionName = regionName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
