/*
 * Gson target for a weather reply. Fields are filled by reflection, so their names must match the
 * JSON keys.
 */
package tsou.weather;

/**
 * 天气
 */
public class WeatherBean {
	private String city;
	private String temp1;
	private String weather;

	public String getCity() {
		return city;
	}

	public String getTemp1() {
		return temp1;
	}

	public String getWeather() {
		return weather;
	}
}
