package com.android.scjr.daiweina.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds a list of AddressBean. Data stays null until setData is called, and getData hands back
 * that same list rather than a copy.
 */
public class AddressEntity extends BaseEntity
{
	/**
	 * 默认填充serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	private ArrayList<AddressBean> Data;

	/**
	 * @return the data
	 */
	public ArrayList<AddressBean> getData()
	{
		return Data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(ArrayList<AddressBean> data)
	{
		Data = data;
	}

	/**
	 * 
	 * 地址Bean
	 * 
	 */
	public class AddressBean implements Serializable
	{
		/**
		 * 默认填充serialVersionUID
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * AddressBean is a non-static inner class, so each instance needs an enclosing
		 * AddressEntity to be created. Java serialization also writes that enclosing instance, so
		 * it must be serializable as well.
		 */
		private int UserId;
		private String ShipName;
		private int AddressId;
		/**
		 * Province, county and city are int codes, unlike the string address, post code and phone
		 * fields.
		 */
		private int ShipToProvince;
		private int ShipToCounty;
		private int ShipToCity;
		private String PostCode;
		private String ShipToAddress;
		private String TelPhone;
		private String CellPhone;
		/**
		 * The getter is isIsDefault, so bean introspection reports the property as isDefault.
		 * Nothing here enforces a single default address within Data.
		 */
		private boolean IsDefault;

		/**
		 * @return the userId
		 */
		public int getUserId()
		{
			return UserId;
		}

		/**
		 * @param userId
		 *            the userId to set
		 */
		public void setUserId(int userId)
		{
			UserId = userId;
		}

		/**
		 * @return the shipName
		 */
		public String getShipName()
		{
			return ShipName;
		}

		/**
		 * @param shipName
		 *            the shipName to set
		 */
		public void setShipName(String shipName)
		{
			ShipName = shipName;
		}

		/**
		 * @return the addressId
		 */
		public int getAddressId()
		{
			return AddressId;
		}

		/**
		 * @param addressId
		 *            the addressId to set
		 */
		public void setAddressId(int addressId)
		{
			AddressId = addressId;
		}

		/**
		 * @return the shipToProvince
		 */
		public int getShipToProvince()
		{
			return ShipToProvince;
		}

		/**
		 * @param shipToProvince
		 *            the shipToProvince to set
		 */
		public void setShipToProvince(int shipToProvince)
		{
			ShipToProvince = shipToProvince;
		}

		/**
		 * @return the shipToCounty
		 */
		public int getShipToCounty()
		{
			return ShipToCounty;
		}

		/**
		 * @param shipToCounty
		 *            the shipToCounty to set
		 */
		public void setShipToCounty(int shipToCounty)
		{
			ShipToCounty = shipToCounty;
		}

		/**
		 * @return the shipToCity
		 */
		public int getShipToCity()
		{
			return ShipToCity;
		}

		/**
		 * @param shipToCity
		 *            the shipToCity to set
		 */
		public void setShipToCity(int shipToCity)
		{
			ShipToCity = shipToCity;
		}

		/**
		 * @return the postCode
		 */
		public String getPostCode()
		{
			return PostCode;
		}

		/**
		 * @param postCode
		 *            the postCode to set
		 */
		public void setPostCode(String postCode)
		{
			PostCode = postCode;
		}

		/**
		 * @return the shipToAddress
		 */
		public String getShipToAddress()
		{
			return ShipToAddress;
		}

		/**
		 * @param shipToAddress
		 *            the shipToAddress to set
		 */
		public void setShipToAddress(String shipToAddress)
		{
			ShipToAddress = shipToAddress;
		}

		/**
		 * @return the telPhone
		 */
		public String getTelPhone()
		{
			return TelPhone;
		}

		/**
		 * @param telPhone
		 *            the telPhone to set
		 */
		public void setTelPhone(String telPhone)
		{
			TelPhone = telPhone;
		}

		/**
		 * @return the cellPhone
		 */
		public String getCellPhone()
		{
			return CellPhone;
		}

		/**
		 * @param cellPhone
		 *            the cellPhone to set
		 */
		public void setCellPhone(String cellPhone)
		{
			CellPhone = cellPhone;
		}

		/**
		 * @return the isDefault
		 */
		public boolean isIsDefault()
		{
			return IsDefault;
		}

		/**
		 * @param isDefault
		 *            the isDefault to set
		 */
		public void setIsDefault(boolean isDefault)
		{
			IsDefault = isDefault;
		}

	}
}
