/*
 * Carries one appointment or extra appointment with its patient, doctor, schedule and payment
 * details. It orders appointments by start time through Comparable, so sorting a list puts earlier
 * visits first. Numeric fields are boxed; most getters unbox them to int, while getPatientId and
 * getAdditionalAppointId return the Integer and may yield null. The nested OrderDetail holds the
 * payment state.
 */
package com.dallaren.szyslib.domain;

/**
 * 预约(含加号)实体类
 */
public class Appoint implements Comparable<Appoint> {

	// 预约Id
	private Integer hDDSPatientId;
	// 患者Id
	private Integer patientId;
	// 医生Id
	private Integer doctorId;
	// 处理状态(预约1~9,加号11~16)
	private Integer dealType;
	// 是否加号,1加号0预约
	private Integer isAdditional;
	// 是否已过预约时间,1为已过
	private Integer isOverDue;
	// 加号是否过期,1为已过期
	private Integer overDue;
	// 加号Id
	private Integer additionalAppointId;
	// 医嘱Id
	private Integer diagnoseId;
	// 用户状态,1为已激活
	private Integer activeStatus;
	// 预约时间
	private String startTime;
	// 排班开始时间
	private String scheduleStartTime;
	// 排班结束时间
	private String scheduleEndTime;
	// 申请信息
	private String applyMessage;
	// 回复信息
	private String replyMessage;
	// 预约备注
	private String appointNote;
	// 医生最新的备注
	private String note;
	// 备注时间
	private String noteDatetime;
	// 患者姓名
	private String patientName;
	// 备注名
	private String noteName;
	// 性别,0男1女
	private Integer gender;
	// 生日
	private String birthday;
	// 手机号
	private String mobilePhone;
	// 患者头像
	private String middleAvatar;
	// 头像
	private String avatar;
	// 医生姓名
	private String doctorName;
	// 医生职称
	private String proLevelName;
	// 医院名称
	private String hospitalName;
	// 科室名称
	private String deptName;
	// 就诊验证码
	private String verifyNum;
	// 价格
	private String priceInTariffSet;
	// 订单信息(只有Gson解析时才有)
	private OrderDetail orderDetail;

	/**
	 * Unboxes the field, like the other int getters here, and throws NullPointerException if it is
	 * null.
	 */
	public int gethDDSPatientId() {
		return hDDSPatientId;
	}

	/**
	 * Returns the boxed value, so callers get null rather than an exception when no patient id was
	 * set.
	 */
	public Integer getPatientId() {
		return patientId;
	}

	public int getDoctorId() {
		return doctorId;
	}

	/**
	 * The code ranges differ by kind, 1 to 9 for appointments and 11 to 16 for extra ones, so read
	 * getIsAdditional before interpreting this value.
	 */
	public int getDealType() {
		return dealType;
	}

	public int getIsAdditional() {
		return isAdditional;
	}

	/**
	 * Refers to the appointment time having passed. getOverDue below is a separate field that
	 * marks an expired extra appointment.
	 */
	public int getIsOverDue() {
		return isOverDue;
	}

	public int getOverDue() {
		return overDue;
	}

	/**
	 * Boxed like getPatientId; an ordinary appointment with no extra-appointment id returns null
	 * here instead of throwing.
	 */
	public Integer getAdditionalAppointId() {
		return additionalAppointId;
	}

	public int getDiagnoseId() {
		return diagnoseId;
	}

	public int getActiveStatus() {
		return activeStatus;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getScheduleStartTime() {
		return scheduleStartTime;
	}

	public String getScheduleEndTime() {
		return scheduleEndTime;
	}

	public String getApplyMessage() {
		return applyMessage;
	}

	public String getReplyMessage() {
		return replyMessage;
	}

	public String getAppointNote() {
		return appointNote;
	}

	public String getNote() {
		return note;
	}

	public String getNoteDatetime() {
		return noteDatetime;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getNoteName() {
		return noteName;
	}

	public int getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getMiddleAvatar() {
		return middleAvatar;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getProLevelName() {
		return proLevelName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getVerifyNum() {
		return verifyNum;
	}

	public String getPriceInTariffSet() {
		return priceInTariffSet;
	}

	public OrderDetail getOrderDetail() {
		return orderDetail;
	}

	/**
	 * Prints every field, with orderDetail rendered through OrderDetail.toString, or as null when
	 * absent.
	 */
	@Override
	public String toString() {
		return "Appoint [hDDSPatientId=" + hDDSPatientId + ", patientId=" + patientId
				+ ", doctorId=" + doctorId + ", dealType=" + dealType + ", isAdditional="
				+ isAdditional + ", isOverDue=" + isOverDue + ", overDue=" + overDue
				+ ", additionalAppointId=" + additionalAppointId + ", diagnoseId=" + diagnoseId
				+ ", activeStatus=" + activeStatus + ", startTime=" + startTime
				+ ", scheduleStartTime=" + scheduleStartTime + ", scheduleEndTime="
				+ scheduleEndTime + ", applyMessage=" + applyMessage + ", replyMessage="
				+ replyMessage + ", appointNote=" + appointNote + ", note=" + note
				+ ", noteDatetime=" + noteDatetime + ", patientName=" + patientName
				+ ", noteName=" + noteName + ", gender=" + gender + ", birthday=" + birthday
				+ ", mobilePhone=" + mobilePhone + ", middleAvatar=" + middleAvatar
				+ ", avatar=" + avatar + ", doctorName=" + doctorName + ", proLevelName="
				+ proLevelName + ", hospitalName=" + hospitalName + ", deptName=" + deptName
				+ ", verifyNum=" + verifyNum + ", priceInTariffSet=" + priceInTariffSet
				+ ", orderDetail=" + orderDetail + "]";
	}

	/**
	 * 按预约时间(yyyy-MM-dd HH:mm:ss)先后排序,早的在前;时间为空时视为相等
	 */
	@Override
	public int compareTo(Appoint oth) {
		if (this.getStartTime() == null || oth.getStartTime() == null) {
			return 0;
		}
		// Plain string comparison is chronological because the fixed-width format puts larger
		// units first. For two times on the same day, 09:00:00 and 10:30:00, the strings first
		// differ at the hour, '0' before '1', so the result is negative and the earlier visit
		// sorts first.
		return this.getStartTime().compareTo(oth.getStartTime());
	}
	/**
	 * 预约的订单信息
	 */
	public static class OrderDetail {

		// 支付状态,0未支付1已支付2已完成3退款
		private int payStatus;
		// 应收金额
		private String orderFee;
		// 实收金额
		private String payFee;

		/**
		 * payStatus is a primitive, so a missing value reads as 0, the same code as unpaid.
		 */
		public int getPayStatus() {
			return payStatus;
		}

		public String getOrderFee() {
			return orderFee;
		}

		public String getPayFee() {
			return payFee;
		}

		@Override
		public String toString() {
			return "OrderDetail [payStatus=" + payStatus + ", orderFee=" + orderFee
					+ ", payFee=" + payFee + "]";
		}
	}
}
