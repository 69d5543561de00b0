package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

public class PaymentEntity extends BaseEntity
{

	/**
	 * Null until setData; getData returns this list without copying.
	 */
	private ArrayList<PaymentBean> Data;

	/**
	 * @return the data
	 */
	public ArrayList<PaymentBean> getData()
	{
		return Data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(ArrayList<PaymentBean> data)
	{
		Data = data;
	}

	/**
	 * Non-static inner class; instances need an enclosing PaymentEntity.
	 */
	public class PaymentBean
	{
		/**
		 * @return the settings
		 */
		public String getSettings()
		{
			return Settings;
		}

		/**
		 * @param settings
		 *            the settings to set
		 */
		public void setSettings(String settings)
		{
			Settings = settings;
		}

		/**
		 * @return the paymentType
		 */
		public String getPaymentType()
		{
			return PaymentType;
		}

		/**
		 * @param paymentType
		 *            the paymentType to set
		 */
		public void setPaymentType(String paymentType)
		{
			PaymentType = paymentType;
		}

		/**
		 * @return the paymentId
		 */
		public int getPaymentId()
		{
			return PaymentId;
		}

		/**
		 * @param paymentId
		 *            the paymentId to set
		 */
		public void setPaymentId(int paymentId)
		{
			PaymentId = paymentId;
		}

		/**
		 * @return the paymentCode
		 */
		public String getPaymentCode()
		{
			return PaymentCode;
		}

		/**
		 * @param paymentCode
		 *            the paymentCode to set
		 */
		public void setPaymentCode(String paymentCode)
		{
			PaymentCode = paymentCode;
		}

		/**
		 * @return the paymentName
		 */
		public String getPaymentName()
		{
			return PaymentName;
		}

		/**
		 * @param paymentName
		 *            the paymentName to set
		 */
		public void setPaymentName(String paymentName)
		{
			PaymentName = paymentName;
		}

		/**
		 * @return the paymentDescription
		 */
		public String getPaymentDescription()
		{
			return PaymentDescription;
		}

		/**
		 * @param paymentDescription
		 *            the paymentDescription to set
		 */
		public void setPaymentDescription(String paymentDescription)
		{
			PaymentDescription = paymentDescription;
		}

		/**
		 * PaymentId and PaymentType are stored independently of PaymentCode, and no link between
		 * them is checked here.
		 */
		private int PaymentId;
		/**
		 * PaymentCode is a String here, while OrdersEntity.OrderBean keeps its PaymentCode as an
		 * int.
		 */
		private String PaymentCode;
		private String PaymentName;
		/**
		 * Settings is one opaque string, and nothing here parses it.
		 */
		private String Settings;
		private String PaymentType;
		private String PaymentDescription;

	}
}
