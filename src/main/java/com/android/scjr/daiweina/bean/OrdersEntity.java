package com.android.scjr.daiweina.bean;

import java.util.ArrayList;

public class OrdersEntity extends BaseEntity
{
	/**
	 * @return the data
	 */
	public ArrayList<OrderBean> getData()
	{
		return Data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(ArrayList<OrderBean> data)
	{
		Data = data;
	}

	private ArrayList<OrderBean> Data;

	/**
	 * Non-static inner class, so each OrderBean needs an enclosing OrdersEntity to be created.
	 */
	public class OrderBean
	{

		/**
		 * @return the orderId
		 */
		public String getOrderId()
		{
			return OrderId;
		}

		/**
		 * @param orderId
		 *            the orderId to set
		 */
		public void setOrderId(String orderId)
		{
			OrderId = orderId;
		}

		/**
		 * @return the orderStatus
		 */
		public int getOrderStatus()
		{
			return OrderStatus;
		}

		/**
		 * @param orderStatus
		 *            the orderStatus to set
		 */
		public void setOrderStatus(int orderStatus)
		{
			OrderStatus = orderStatus;
		}

		/**
		 * @return the paymentCode
		 */
		public int getPaymentCode()
		{
			return PaymentCode;
		}

		/**
		 * @param paymentCode
		 *            the paymentCode to set
		 */
		public void setPaymentCode(int paymentCode)
		{
			PaymentCode = paymentCode;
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
		 * @return the adjustedpayCharge
		 */
		public float getAdjustedPayCharge()
		{
			return AdjustedPayCharge;
		}

		/**
		 * @param adjustedpayCharge
		 *            the adjustedpayCharge to set
		 */
		public void setAdjustedPayCharge(float adjustedPayCharge)
		{
			AdjustedPayCharge = adjustedPayCharge;
		}

		/**
		 * @return the orderPoints
		 */
		public int getOrderPoints()
		{
			return OrderPoints;
		}

		/**
		 * @param orderPoints
		 *            the orderPoints to set
		 */
		public void setOrderPoints(int orderPoints)
		{
			OrderPoints = orderPoints;
		}

		/**
		 * @return the totalPrice
		 */
		public float getTotalPrice()
		{
			return TotalPrice;
		}

		/**
		 * @param totalPrice
		 *            the totalPrice to set
		 */
		public void setTotalPrice(float totalPrice)
		{
			TotalPrice = totalPrice;
		}

		/**
		 * @return the orderDate
		 */
		public long getOrderDate()
		{
			return OrderDate;
		}

		/**
		 * @param orderDate
		 *            the orderDate to set
		 */
		public void setOrderDate(long orderDate)
		{
			OrderDate = orderDate;
		}

		/**
		 * @return the shipTo
		 */
		public String getShipTo()
		{
			return ShipTo;
		}

		/**
		 * @param shipTo
		 *            the shipTo to set
		 */
		public void setShipTo(String shipTo)
		{
			ShipTo = shipTo;
		}

		/**
		 * @return the orderChangePrice
		 */
		public float getOrderChangePrice()
		{
			return OrderChangePrice;
		}

		/**
		 * @param orderChangePrice
		 *            the orderChangePrice to set
		 */
		public void setOrderChangePrice(float orderChangePrice)
		{
			OrderChangePrice = orderChangePrice;
		}

		/**
		 * @return the orderWeight
		 */
		public float getOrderWeight()
		{
			return OrderWeight;
		}

		/**
		 * @param orderWeight
		 *            the orderWeight to set
		 */
		public void setOrderWeight(float orderWeight)
		{
			OrderWeight = orderWeight;
		}

		/**
		 * @param Products
		 *            the Products to set
		 */
		public void setProducts(ArrayList<OrderProductBean> Products)
		{
			this.Products = Products;
		}

		private String OrderId;
		/**
		 * OrderStatus is stored as a raw int, with no mapping to text in this class.
		 */
		private int OrderStatus;
		/**
		 * PaymentCode is an int here but a String in PaymentEntity.PaymentBean, so matching the
		 * two needs a conversion.
		 */
		private int PaymentCode;
		private String PaymentType;
		/**
		 * AdjustedPayCharge, OrderChangePrice and TotalPrice are independent floats. TotalPrice is
		 * not recalculated here from them or from the products.
		 */
		private float AdjustedPayCharge;
		private float OrderChangePrice;
		private int OrderPoints;
		private float TotalPrice;
		/**
		 * OrderDate is a raw long; this class applies no unit or time zone to it.
		 */
		private long OrderDate;
		private String ShipTo;
		private float OrderWeight;

		/**
		 * Null until setProducts. The getter and setter pass the same list reference, so edits
		 * through either one change this order.
		 */
		private ArrayList<OrderProductBean> Products;

		public ArrayList<OrderProductBean> getProducts()
		{
			return Products;

		}
	}
}
