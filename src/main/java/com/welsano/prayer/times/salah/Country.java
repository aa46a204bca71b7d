/*
 * Loads city tables from text files under the "countries" asset folder, one file per country named
 * "<country>.txt". getAllCountires builds the country names from the file names. getAllDataCities
 * splits each comma-separated line into parallel lists: column 1 is the city, 2 latitude, 3
 * longitude, 4 time zone and 5 qibla direction. getCities returns only the city column.
 */
package com.welsano.prayer.times.salah;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public class Country {
	Context context;
	public String countries[];
	public ArrayList<String> myCountries;
	/**
	 * These lists are instance fields, so each getAllDataCities call on the same object adds its
	 * rows to those already stored.
	 */
	ArrayList<String> cites = new ArrayList<String>();
	ArrayList<String> latitude = new ArrayList<String>();
	ArrayList<String> longitude = new ArrayList<String>();
	ArrayList<String> timezone = new ArrayList<String>();
	ArrayList<String> qiblaDireation = new ArrayList<String>();
	public Country(Context context)
	{
		this.context = context;
	}

	public void getAllCountires()
	{ 
		try {
			String[] assets = context.getAssets().list("countries");
			countries = new String[assets.length];
			int count = 0;
			for (String str : assets)
			{
				// Cuts at the first dot, so "Egypt.txt" gives "Egypt".
				int index = str.indexOf(".");
				countries[count] = str.substring(0, index);
				count++;
			}
			myCountries = new ArrayList<String>(Arrays.asList(countries));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<ArrayList<String>> getAllDataCities(String country) {
		ArrayList<ArrayList<String>>citydata = new ArrayList<ArrayList<String>>();
		ArrayList<String> lineData = new ArrayList<String>();// store country
																// data
		InputStream is;
		// If the file cannot be opened or read, the error is printed and the rows read so far are
		// parsed, so a missing file gives empty lists.
		try {
			is = context.getAssets().open(
					"countries/" + country + ".txt");

			InputStreamReader inputStreamReader = new InputStreamReader(is,
					"UTF-8");
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			String line;
			if (inputStreamReader != null) {
				while ((line = bufferedReader.readLine()) != null) {
					lineData.add(line);
				}
				inputStreamReader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		for(int i=0;i<lineData.size();i++)
		{
			 String[] myArray = lineData.get(i).split(",");
			 
			 cites.add(myArray[1]);// storing cites
			 latitude.add(myArray[2]);
			 longitude.add(myArray[3]);
			 if(myArray[4].contains("GMT"))
			 {
				 // Strips the prefix from the zone, so "GMT+3" is stored as "+3".
				 myArray[4] = myArray[4].replace("GMT", "");
			 }
			 timezone.add(myArray[4]);
			 Log.d("Brazil", "Index:"+i+",Values:"+myArray.toString());
			 qiblaDireation.add(myArray[5]);
		}
		
		// The returned order is cities, latitude, longitude, qibla, time zone. Callers index the
		// result by this order, not by the file's column order.
		citydata.add(cites);
		citydata.add(latitude);
		citydata.add(longitude);			
		citydata.add(qiblaDireation);
		citydata.add(timezone);
		return citydata;
	}

	public ArrayList<String> getCities(String country) {
		ArrayList<String> cities = new ArrayList<String>();

		ArrayList<String> lineData = new ArrayList<String>();// store country
																// data
		InputStream is;
		try {
			is = context.getAssets().open(
					"countries/" + country + ".txt");
			if (is == null)
				return null;
			InputStreamReader inputStreamReader = new InputStreamReader(is,
					"UTF-8");
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			String line;
			if (inputStreamReader != null) {
				while ((line = bufferedReader.readLine()) != null) {
					lineData.add(line);
				}
				inputStreamReader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only column 1 is taken, so a line needs at least two comma-separated fields.
		for (int i = 0; i < lineData.size(); i++) {
			String[] myArray = lineData.get(i).split(",");
			cities.add(myArray[1]);
		}

		return cities;

	}

}
