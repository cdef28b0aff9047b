/*
 * Describes one shift of a doctor's schedule: id, hospital, scheduled flag, start and end time
 * strings, and a list of fees. Both factories map shift number 1, 2 or 3 to fixed morning,
 * afternoon or evening windows through the start/end constructor. That constructor seeds
 * placeholder values and two default fee entries, and the four-argument factory then overwrites
 * id, hospital and flag. The nested PriceList holds one fee with its product and amount ids.
 */
package com.dallaren.szyslib.domain;

import java.util.ArrayList;
import java.util.List;

public class DoctorScheduleInfo {
	/**
	 * 医生排班id
	 */
	private String hDDId;
	/**
	 * 医院名称
	 */
	private String hospitalName;
	/**
	 * 是否排班
	 */
	private String isScheduled;

	/**
	 * 排班费用信息
	 */
	private List<PriceList> priceList;

	/**
	 * 开始时间
	 */
	private String startTime;

	/**
	 * 结束时间
	 */
	private String endTime;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public DoctorScheduleInfo() {
	}
	
	/**
	 * Sets only id, hospital and flag. Times and priceList stay null, so reading fee rows gives
	 * null until setPriceList or initPriceList is called.
	 */
	public DoctorScheduleInfo(String hDDId, String hospitalName, String isScheduled) {
		this.hDDId = hDDId;
		this.hospitalName = hospitalName;
		this.isScheduled = isScheduled;
	}


	/**
	 * Example: type 2 builds a 13:00:00 to 17:00:00 entry with two default fees. It then replaces
	 * the placeholder id "0", the empty hospital and the flag "0" with the given values.
	 */
	public static DoctorScheduleInfo getDoctorScheduleInfoByType(int type, String hDDId, String hospitalName, String isScheduled) {
		DoctorScheduleInfo info =null;
		switch (type) {
		//上午
		case 1:
			 info = new DoctorScheduleInfo("08:00:00", "12:00:00");
			break;
		//下午
		case 2:
			 info = new DoctorScheduleInfo("13:00:00", "17:00:00");
			break;
		//晚上
		case 3:
			 info = new DoctorScheduleInfo("19:00:00", "22:00:00");
			break;

		default:
			break;
		}
		info.sethDDId(hDDId);
		info.setHospitalName(hospitalName);
		info.setIsScheduled(isScheduled);
		return info;
	}
	/**
	 * 
	 * @param type 1：上午,2:下午,3:晚上;
	 */
	public static DoctorScheduleInfo getDoctorScheduleInfoByType(int type) {
		DoctorScheduleInfo info =null;
		switch (type) {
		//上午
		case 1:
			 info = new DoctorScheduleInfo("08:00:00", "12:00:00");
			break;
		//下午
		case 2:
			 info = new DoctorScheduleInfo("13:00:00", "17:00:00");
			break;
		//晚上
		case 3:
			 info = new DoctorScheduleInfo("19:00:00", "22:00:00");
			break;

		default:
			break;
		}
		// Any type other than 1, 2 or 3 falls to the default branch, so the returned value is
		// null.
		return info;
	}

	/**
	 * Builds exactly two PriceList entries, each with amount "0" and productId "-1". hDDId and
	 * isScheduled start as "0" and hospitalName as an empty string.
	 */
	public DoctorScheduleInfo(String startTime, String endTime){
		PriceList price = new PriceList();
		PriceList price1 = new PriceList();
		List<PriceList> pricesTemp = new ArrayList<PriceList>();
		pricesTemp.add(price);
		pricesTemp.add(price1);
		this.hDDId = "0";
		this.hospitalName = "";
		this.isScheduled = "0";
		this.startTime = startTime;
		this.endTime = endTime;
		this.setPriceList(pricesTemp);
	}
	
	/**
	 * Replaces the current priceList with a new list of two default entries, so any fees already
	 * set are discarded.
	 */
	public void initPriceList(){
		List<PriceList> prices = new ArrayList<PriceList>();
		PriceList priceList = new PriceList();
		PriceList priceList1 = new PriceList();
		prices.add(priceList);
		prices.add(priceList1);
		this.setPriceList(prices);
	}
	public String gethDDId() {
		return hDDId;
	}

	public void sethDDId(String hDDId) {
		this.hDDId = hDDId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getIsScheduled() {
		return isScheduled;
	}

	public void setIsScheduled(String isScheduled) {
		this.isScheduled = isScheduled;
	}

	public List<PriceList> getPriceList() {
		return priceList;
	}

	public void setPriceList(List<PriceList> priceList) {
		this.priceList = priceList;
	}

	public static class PriceList {
		/**
		 * 费用
		 */
		private String amount;
		/**
		 * 服务id
		 */
		private String productId;
		/**
		 * 医生排班时间费用id
		 */
		private String hDDSAmountId;

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String gethDDSAmountId() {
			return hDDSAmountId;
		}

		public void sethDDSAmountId(String hDDSAmountId) {
			this.hDDSAmountId = hDDSAmountId;
		}

		@Override
		public String toString() {
			return "PriceList [amount=" + amount + ", productId=" + productId
					+ ", hDDSAmountId=" + hDDSAmountId + "]";
		}
		/**
		 * hDDSAmountId stays null here, and also in the two-argument constructor.
		 */
		public PriceList() {
			amount = "0";
			productId = "-1";
		}
		
		public PriceList(String amount, String productId) {
			this.amount = amount;
			this.productId = productId;
		}
	}
}
