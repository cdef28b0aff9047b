/*
 * Builds the request addresses the app sends to its backend: one query prefix, Url, made from
 * Constant.IMG_URL and ending in "&cmd=", plus one public static String per server command made by
 * appending the command name to that prefix. A few page addresses are built from IMG_URL alone,
 * and GET_TEXT_MESSAGE is a fixed absolute literal. All values are first computed during class
 * initialization, in declaration order, so they capture IMG_URL as it stood at that moment.
 * initialize() recomputes Url first and then the derived fields, and that is how a changed IMG_URL
 * reaches them. The fields are plain mutable statics shared by all readers, with no locking.
 */
package com.dallaren.szyslib.constant;

/**
 * URL地址静态管理类
 */
public class URLCommd {

	// 接口基础地址
	public static String Url = Constant.IMG_URL + "index.php?" + "platform=android&AppVersion=1.2.5"
			+ "&cmd=";
	/**
	 * Java runs static initializers in textual order, so Url is already assembled when this line
	 * runs. A field that uses the simple name Url cannot be moved above Url's declaration, because
	 * that would be an illegal forward reference. With IMG_URL set to "H/", this field becomes
	 * "H/index.php?platform=android&AppVersion=1.2.5&cmd=getHotCityList". Nothing inserts a slash
	 * between IMG_URL and "index.php", so IMG_URL must already end in one for the path to come out
	 * right.
	 */
	public static String GET_HOT_CITY_LIST = Url + "getHotCityList";
	/**
	 * The prefix already contains the "?" and ends in "cmd=", so the command name is appended
	 * directly. Any further parameter added to one of these strings extends the same query and
	 * therefore has to begin with "&".
	 */
	public static String GET_CITY_LIST = Url + "getCityList";
	/**
	 * "getHospitalListByProvince" and the next field's "getHospitalList" are separate commands.
	 * The server tells them apart only by this exact text, so each literal has to match the
	 * server's command name character for character.
	 */
	public static String GET_HOSPITAL_LIST_BY_PROVINCE = Url + "getHospitalListByProvince";
	public static String GET_HOSTPITAL_LIST = Url + "getHospitalList";
	public static String GET_DEPT_LIST = Url + "getDeptList";
	public static String GET_DOCTOR_LIST_BY_PROVINCE_ID = Url + "getDoctorListByProvinceId";
	public static String GET_DOCTOR_LIST = Url + "getDoctorList";
	public static String GET_DOCTOR_INFO = Url + "getDoctorDetail";// 获取医生详情
	/**
	 * Uploads go through the same index.php prefix as the read commands. Only the cmd value
	 * differs, so the platform and AppVersion parameters travel with the upload too.
	 */
	public static String UPLOADFILE = Url + "uploadFile";// 上传图片
	public static String GENAPPOINTREC = Url + "genAppointRec";// 编辑申请
	public static String GETFLAG = Url + "getFlag";// 获取管理码
	/**
	 * GETFLAG and this field are two distinct commands, "getFlag" and "getVoiceFlag". Both inherit
	 * the shared prefix, so both carry the AppVersion value written into Url.
	 */
	public static String GET_VOICE_FLAG = Url + "getVoiceFlag";// 获取语音管理码
	public static String REGISTERUSER = Url + "registerUser";// 注册
	public static String SZYSLOGINUSER = Url + "szysLoginUser";// 登录
	public static String CHANGEPASSWD = Url + "changePassWd";// 修改密码
	public static String ADDDOCTORTOCOLLECTOR = Url + "addDoctorToCollector";// 关注
	public static String DELCOLLECTORDOCTOR = Url + "delCollectorDoctor";// 取消关注
	public static String ISDOCTORCOLLECTED = Url + "isDoctorCollected";// 是否关注
	public static String GETUSERPATIENTS = Url + "getUserPatients";// 就诊人列表
	public static String ADDUSERPATIENT = Url + "addUserPatient";// 添加就诊人
	public static String GETPATIENTAPPOINTLIST = Url + "getPatientAppointList";// 获取病人申请列表
	public static String GETAPPOINTDETAIL = Url + "getAppointDetail";// 获取申请详情
	/**
	 * The patient-side cancel here and CANCEL_APPOINT_BY_DOCTOR further down send different cmd
	 * values. A caller picks one or the other; neither address switches between the two cases.
	 */
	public static String CANCEL_APPOINT_BY_PATIENT = Url + "cancelAppointByPatient";// 取消申请
	public static String GET_DIAGNOSED_APPOINT_LIST = Url + "getDiagnosedAppointList";// 已就诊申请获取
	public static String GET_DIAGNOSE_DETAIL = Url + "getDiagnoseDetail";// 获取就诊详情
	public static String GET_ADDITIONAL_APPOINT_DIAGNOSE_DETAIL = Url + "getAdditionalAppointDiagnoseDetail";// 获取远程就诊详情
	public static String GET_DOCTOR_APPOINT_LIST = Url + "getDoctorAppointList";// 医生获取申请列表
	public static String GET_DIAGNOSE_AND_NOTE_LIST = Url + "getDiagnoseAndNoteList";// 获取就诊记录和备注列表
	public static String REJECT_APPOINT = Url + "rejectAppoint";// 拒绝病人申请
	public static String CANCEL_APPOINT_BY_DOCTOR = Url + "cancelAppointByDoctor";// 医生取消已通过申请
	public static String APPROVE_APPOINT = Url + "approveAppoint";// 申请通过病人申请
	public static String ADD_DIAGNOSE = Url + "addDiagnose";// 添加就诊记录
	public static String GET_DIAGNOSEID = Url + "getDiagnoseId";// 获取就诊记录id
	/**
	 * The command is sent as the literal reads, "addDoctorShedule". Changing its letters here
	 * would send a different command. GET_DOCTOR_SHEDULE and GET_DOCTOR_RECENT_APPOINT_SHEDULE
	 * carry the same spelling in their command text.
	 */
	public static String ADD_DOCTOR_SHEDULE = Url + "addDoctorShedule";// 添加排班
	public static String GET_DOCTOR_SHEDULE = Url + "getDoctorShedule";// 获取排班
	public static String GET_USERINFO_PATIENT = Url + "getUserInfoPatient";// 获取个人就诊人信息
	public static String UPDATE_USERINFO_PATIENT = Url + "updateUserInfoPatient";// 更新就诊人信息
	public static String DEL_USER_PATIENT = Url + "delUserPatient";// 删除就诊人
	public static String SET_USER_PATIENT = Url + "setUserPatient";// 设置默认就诊人
	public static String GET_USER_COLLECT_DOCTOR_LIST = Url + "getUserDocCollectorList";// 个人中心关注的医生列表
	public static String DEL_APPOINT_BY_PATIENT = Url + "delAppointByPatient";// 病人删除申请
	public static String GET_DOCTOR_RECENT_APPOINT_SHEDULE = Url + "getDoctorRecentAppointShedule";// 获取医生近期预约排班
	public static String UPDATE_DOCTOR_INFO = Url + "updateDoctorInfo";// 更新医生信息
	public static String GET_PROLEVELLIST = Url + "getProLevelList";// 获取职称和科室列表
	public static String APPLY_CONSULTING = Url + "applyConsulting";// 申请咨询
	public static String GET_CONSULTSTATUS = Url + "getConsultStatus";// 获取会话状态
	public static String GET_CONSULTINGAPPLY_DETAIL = Url + "getConsultingApplyDetail";// 获取会话申请详情
	public static String GET_CONSULTINGAPPLY_LIST_BY_DOCTOR = Url + "getConsultingApplyListByDoctor"; // 医生获取会话列表
	public static String APPROVE_CONSULTINGAPPLY = Url + "approveConsultingApply";// 申请通过病人申请
	public static String REJECT_CONSULTINGAPPLY = Url + "rejectConsultingApply";// 拒绝病人申请
	public static String CANCEL_CONSULTING = Url + "cancelConsulting";// 取消会话
	public static String GET_EASEMOB_SESSIONLIST = Url + "getEasemobSessionList";// 获取环信会话列表
	public static String GET_CONSULTING_APPLY_LIST_BYUSER = Url + "getConsultingApplyListByUser";// 作为病人获取会话申请列表
	/**
	 * Extra parameters sit inside the command part, so the result ends
	 * "...&cmd=getVersion&platform=android&roleId=". The query therefore names platform twice,
	 * once from Url and once here. If nothing is appended, roleId is sent with an empty value.
	 */
	public static String GET_VERSION = Url + "getVersion&platform=android&roleId=";// 获取软件版本信息
	public static String GET_APPOINTDETAIL_BYDATE = Url + "getAppointDetailByDate";// 获取id==doctorId日期为dateTime排班其下挂申请列表
	public static String CHANGE_SCHEDULE_STATUS = Url + "changeScheduleStatus";// 更新排班状态
	public static String GET_DOCTOR_REVIEW_STATUS = Url + "getDoctorReviewStatus";// 获取审核状态和政策文件
	public static String GET_SYS_MESSAGE = Url + "getSysMessage";// 获取系统消息
	public static String FEED_BACK = Url + "feedback";// 意见反馈
	public static String SUBMIT_USER_ACTIVATE = Url + "submitUserActivate";// 用户激活
	public static String SUBMIT_STATISTICS = Url + "submitStatistics";// 用户统计
	public static String CHANGE_LOGINSTATUS = Url + "changeLoginStatus";// 修改用户登陆状态
	public static String SEARCH_MYPATIENT = Url + "searchMyPatient";// 搜索我的病人
	/**
	 * This is a different command from SEARCH_DOCTOR_ORGANIZATION_VERSION further down, which
	 * sends "searchDoctorOrganizationVersion". Both fields stay defined side by side.
	 */
	public static String SEARCH_DOCTOR = Url + "searchDoctor";// 搜索医生
	public static String GET_PATIENT_TYPE_BY_PHONE = Url + "getPatientTypeByPhone";// 获取病人类型
	public static String ADD_MYPATIENT_BYACTIVECODE = Url + "addMyPatientByActiveCode";// 通过激活码添加我的病人
	public static String GET_PATIENT_DETAIL = Url + "getPatientDetail";// 获取病人详情
	public static String GET_MYPATIENT_DETAIL = Url + "getMyPatientDetail";// eimpatientId获取我的病人详情
	public static String GET_MYPATIENT_STATUS = Url + "getMyPatientStatus";// 获取我的病人状态
	public static String ADD_MYPATIENT_BYPATIENTID = Url + "addMyPatientByPatientId";// 通过病人id添加我的病人
	/**
	 * GET_MYPATIENT_LIST_ORGANIZATION_VERSION sends the separate command
	 * "getMyPatientListOrganizationVersion". Editing one of these literals leaves the other
	 * untouched.
	 */
	public static String GET_MYPATIENT_LIST = Url + "getMyPatientList";// 获取我的病人列表
	public static String GET_UNACTIVE_MY_PATIENTLIST = Url + "getUnActiveMyPatientList";// 获取线下病人列表
	public static String ADD_MYPATIENT_HISTORYLIST = Url + "addMyPatientHistoryList";// 添加病人历史消息
	public static String GET_MYPATIENT_GROUPLIST = Url + "getMyPatientGroupList";// 获取我的病人分组列表
	public static String ADD_MYPATIENT_GROUP = Url + "addMyPatientGroup";// 添加我的病人分组
	public static String CHANGE_MYPATIENT_GROUP_NAME = Url + "changeMyPatientGroupName";// 修改我的病人分组名
	public static String DEL_MYPATIENT_GROUP = Url + "delMyPatientGroup";// 删除我的病人分组
	public static String MOVE_MY_PATIENT_TO_GROUP = Url + "moveMyPatientToGroup";// 移动我的病人到分组
	/**
	 * The command is "moveMyPatientsToGroup", which differs from MOVE_MY_PATIENT_TO_GROUP's
	 * "moveMyPatientToGroup" by one letter.
	 */
	public static String MOVE_ALL_MYPATIENTS_TOGROUP = Url + "moveMyPatientsToGroup";// 移动全部我的病人到分组
	/**
	 * DEL_MY_PATIENT and DEL_MYPATIENT two lines down hold the identical string ending
	 * "&cmd=delMyPatient", so either field reaches the same command. Changing the literal in only
	 * one of them would make them differ.
	 */
	public static String DEL_MY_PATIENT = Url + "delMyPatient";// 删除我的病人
	public static String CHANGE_MYPATIENT_NOTE_NAME = Url + "changeMyPatientNoteName";// 修改我的病人备注名
	/**
	 * Same value as DEL_MY_PATIENT above. initialize() also reassigns both fields from the same
	 * literal.
	 */
	public static String DEL_MYPATIENT = Url + "delMyPatient";// 删除我的病人
	public static String ADD_ADDITIONAL_APPOINT = Url + "addAdditionalAppoint";// 添加远程预约
	/**
	 * The literal spells "Diagonse", and it is sent exactly as written.
	 * GET_MYPATIENT_DIAGONSE_LIST below uses the same spelling, so both must match the server's
	 * command text as it stands.
	 */
	public static String GET_MYPATIENT_DIAGONSE_LIST_ADDITIONAL = Url + "getMyPatientDiagonseListAdditional";// 获取改病人的就诊记录和远程会诊备注
	public static String GET_ADDITIONAL_APPOINT_LIST_DOCTOR = Url + "getAdditionalAppointListDoctor";// 医生端获取远程会诊列表
	public static String GET_DOCTOR_APPOINT_LIST_ALL = Url + "getDoctorAppointListAll";// 医生获取全部申请列表
	public static String GET_ADDITIONAL_APPOINT_LIST_PATIENT = Url + "getAdditionalAppointListPatient";// 病人端获取远程会诊列表
	public static String GET_DOCTOR_CALL_RECORD = Url + "getDoctorCallRecord";// 获取医生通话记录
	public static String GET_MYDOCTOR_LIST = Url + "getMyDoctorList";// 获取我的医生列表
	public static String DOCTOR_CANCEL_ADDITIONAL_APPOINT = Url + "doctorCancelAdditionalAppoint";// 医生取消远程预约
	public static String DEL_ADDITIONAL_APPOINT = Url + "delAdditionalAppoint";// 删除远程预约
	public static String ADD_ADDITIONAL_APPOINT_DIAGNOSE = Url + "addAdditionalAppointDiagnose";// 添加远程就诊记录
	public static String GET_MYPATIENT_DIAGONSE_LIST = Url + "getMyPatientDiagonseList";// 获取病人就诊记录列表
	public static String ADD_PATIENT_NOTE = Url + "addPatientNote";// 添加病人备注
	public static String ACTIVE_USER = Url + "activeUser";// 激活
	public static String FORGET_ACTIVE_CODE = Url + "forgetActiveCode";// 忘记激活码
	public static String GET_HOSPITAL_DEPT_DOCTORLIST = Url + "getHospitalDeptDoctorList";
	public static String ADD_HOSPITAL_DEPT_DOCTOR = Url + "addHospitalDeptDoctor";
	/**
	 * Approval and rejection are two separate commands here, "approveMyPatientApply" and
	 * "rejectMyPatientApply". The additional-appoint group just below follows the same pattern,
	 * with separate approve, patient-cancel, reject and time-conflict-reject commands.
	 */
	public static String APPROVE_MYPATIENT_APPLY = Url + "approveMyPatientApply";
	public static String REJECT_MYPATIENT_APPLY = Url + "rejectMyPatientApply";
	public static String APPROVE_ADDITIONAL_APPOINT = Url + "approveAdditionalAppoint";
	public static String PATIENT_CANCEL_ADDITIONAL_APPOINT = Url + "patientCancelAdditionalAppoint";
	public static String REJECT_ADDITIONAL_APPOINT = Url + "rejectAdditionalAppoint";
	/**
	 * The line break inside the expression changes nothing. Java joins Url and the literal into
	 * one string, the same one initialize() later builds on a single line.
	 */
	public static String REJECT_BY_TIME_CONFLICT_ADDITIONAL_APPOINT = Url
			+ "rejectByTimeConflictAdditionalAppoint";
	public static String DEL_DIAGNOSE = Url + "delDiagnose";// 删除就诊记录
	public static String DEL_PATIENT_NOTE = Url + "delPatientNote";// 删除备注
	public static String GET_EASEMOB_STATUS = Url + "getEasemobStatus"; // 获取环信状态
	public static String GET_CHAT_STATUS = Url + "getChatStatus"; // 获取聊天状态
	/**
	 * The group-SMS commands are split across the file: this send command is here, while
	 * GET_MULTIPLE_SMSLIST and DEL_MULTIPLESMS sit after the page addresses further down. All
	 * three share the Url prefix.
	 */
	public static String SEND_MULTIPLE_SMS = Url + "sendMultipleSms"; // 群发短信
	public static String GET_UNDO_STATUS = Url + "getUndoStatus";// 获取待办
	public static String GET_SETUP_STATUS_LIST = Url + "getSetupStatusList";// 获取预约设置信息
	public static String CHANGE_ALLOW_APPOINT = Url + "changeAllowAppoint";// 设置是否允许预约
	public static String GET_QUICK_REPLY_LIST = Url + "getQuickReplyList";// 获取快速回复
	public static String ADD_QUICK_REPLY = Url + "addQuickReply";// 添加快速回复
	public static String UPDATE_QUICK_REPLY = Url + "updateQuickReply";// 更新快速回复
	public static String DELETE_QUICK_REPLY = Url + "deleteQuickReply";// 删除快速回复
	public static String DEL_HOSPITAL_DEPT_DOCTOR = Url + "delHospitalDeptDoctor";// 删除医院科室医生
	public static String UPDATE_PATIENT_NOTE = Url + "updatePatientNote";// 更新病人备注
	public static String GET_ONLINE_ACTIVITIES = Url + "getOnlineActivities";// 获取网络活动列表
	public static String GET_SHARE_QRCODE_INFO = Url + "getShareQrcodeInfo";// 获取医生推荐二维码信息
	public static String GET_DOCTOR_ARTICLE_LIST = Url + "getDoctorArticleList";// 获取我的文章列表
	public static String DEL_ARTICLE = Url + "delArticle";// 删除文章
	public static String SEND_ARTICLE = Url + "sendArticle";// 发送文章
	public static String ADD_MYPATIENT = Url + "addMyPatient";// 添加我的病人
	public static String UPDATE_HOSPITAL_DEPT_DOCTORINFO = Url + "updateHospitalDeptDoctorInfo";// 更新医生信息
	/**
	 * The system-message unread count and the apply-message unread count, on the next line, are
	 * separate commands. Each returns a figure for its own message kind through its own cmd value.
	 */
	public static String GET_SYSMESSAGE_UNREAD_AMOUNT = Url + "getSysMessageUnreadAmount";// 获取系统消息未读个数
	public static String GET_APPLY_MESSAGE_UNREAD_AMOUNT = Url + "getApplyMessageUnreadAmount";// 获取申请消息未读个数
	public static String IS_USER_REGISTER = Url + "isUserRegister";// 用户是否存在
	public static String IS_PASS_VERIFY = Url + "isPassVerify";// 验证是否通过审核
	public static String GET_DOCTOR_PHONE_NUM_LIST = Url + "getDoctorPhoneNumList";// 获取医生电话号码列表
	public static String ADD_DOCTOR_PHONE_NUM = Url + "addDoctorPhoneNum";
	public static String CHANGE_DEFAULT_DOCTOR_PHONE_NUM = Url + "changeDefaultDoctorPhoneNum";
	public static String DEL_DOCTOR_PHONE_NUM = Url + "delDoctorPhoneNum";
	public static String ADD_ARTICLE = Url + "addArticle";
	/**
	 * The Szwq and Szys endings are part of the command text and make two separate commands. The
	 * survey detail, release, close and export fields below each carry their own command name.
	 */
	public static String GET_DOCTOR_SURVEY_LIST_SZWQ = Url + "getDoctorSurveyListSzwq";
	public static String GET_DOCTOR_SURVEY_LIST_SZYS = Url + "getDoctorSurveyListSzys";
	public static String GET_SURVEY_DETAIL_SZWQ = Url + "getSurveyDetailSzwq";
	public static String RELEASE_DOCTOR_SURVEY = Url + "releaseDoctorSurvey";
	public static String CLOSE_DOCTOR_SURVEY = Url + "closeDoctorSurvey";
	/**
	 * The export goes through the same index.php query as the list commands. Only the command name
	 * differs, so no separate download address exists in this class.
	 */
	public static String EXPORT_EXCEL_SZWQ = Url + "exportExcelSzwq";
	/**
	 * This field and the next two are built from Constant.IMG_URL directly, not from Url. They
	 * carry no cmd, platform or AppVersion parameters.
	 */
	public static String CREATE_QUESTIONNAIRE = Constant.IMG_URL + "limesurvey/wae/dwk/common/newPatientSz.html";
	/**
	 * Like CREATE_QUESTIONNAIRE, this is a page path with no "?" of its own. A query added to it
	 * must therefore start with "?" rather than "&"; a leading "&" would simply become part of the
	 * path.
	 */
	public static String QUESTIONNAIRE_DETAIL = Constant.IMG_URL + "limesurvey/wae/dwk/common/common_llSz.html";
	/**
	 * A plain page under IMG_URL's public directory. With IMG_URL set to "H/", this becomes
	 * "H/public/computerEdit.html", with no query at all.
	 */
	public static String EDIT_ARTICLE_HINT = Constant.IMG_URL + "public/computerEdit.html";
	/**
	 * From here the fields return to the Url prefix, so each again ends in "&cmd=" plus its
	 * command name.
	 */
	public static String GET_MULTIPLE_SMSLIST = Url + "getMultipleSmsList";// 获取群发短信列表
	public static String DEL_MULTIPLESMS = Url + "delMultipleSms";
	public static String GET_PRODUCT_LIST_BYDOCTOR = Url + "getProductListByDoctor"; // 获取服务设置项列表
	public static String ADD_PRODUCT_BYDOCTOR = Url + "addProductByDoctor"; // 添加服务设置项
	public static String GET_APPOINT_DETAIL_BEFORE_APPROVE = Url + "getAppointDetailBeforeApprove"; // 通过申请前获取预约信息
	public static String GET_DOCTOR_APPOINT_ORDER_LIST = Url + "getDoctorAppointOrderList"; // 获取订单

	/**
	 * The bank, Alipay and WeChat bindings each have their own add, delete and update commands,
	 * nine in all in this block. USER_ACCOUNT_WECHATID is a separate tenth command, and
	 * GET_USER_ACCOUNT_BINDLIST lists the bindings.
	 */
	public static String ADD_USER_ACCOUNT_BANK = Url + "addUserAccountBank"; // 添加银行绑定
	public static String ADD_USER_ACCOUNT_ALIPAY = Url + "addUserAccountAlipay"; // 添加支付宝绑定
	public static String ADD_USER_ACCOUNT_WECHAT = Url + "addUserAccountWechat"; // 添加微信绑定
	public static String DEL_USER_ACCOUNT_BANK = Url + "delUserAccountBank"; // 删除银行绑定
	public static String UPDATE_USER_ACCOUNT_BANK = Url + "updateUserAccountBank"; // 更新银行绑定
	public static String DEL_USER_ACCOUNT_ALIPAY = Url + "delUserAccountAlipay"; // 删除支付宝绑定
	public static String DEL_USER_ACCOUNT_WECHAT = Url + "delUserAccountWechat"; // 删除微信
	public static String USER_ACCOUNT_WECHATID = Url + "userAccountWechatId"; // 获取微信id
	public static String UPDATE_USER_ACCOUNT_ALIPAY = Url + "updateUserAccountAlipay";// 更新支付宝绑定
	public static String UPDATE_USER_ACCOUNT_WECHAT = Url + "updateUserAccountWechat";// 更新微信绑定
	public static String GET_ORDER_INCOME_DETAIL_BYDATE = Url + "getOrderIncomeDetailByDate"; // 按日期获取订单收入详情
	public static String GET_USER_ACCOUNT_BINDLIST = Url + "getUserAccountBindList"; // 获取账户绑定信息
	public static String DOCTOR_CONFIRM_REFUND = Url + "doctorConfirmRefund"; // 针对退款医生确认或拒绝
	public static String GET_USER_ACCOUNT_IO_LIST = Url + "getUserAccountIoList"; // 获取账户收支
	public static String GET_BALANCE = Url + "getBalance"; // 获取账户余额
	/**
	 * The fee lookup and WITHDRAW_DEPOSIT on the next line are distinct commands. Nothing in this
	 * class ties them together, so calling one does not involve the other's address.
	 */
	public static String GET_WITHDRAW_DEPOSIT_FACTORAGE = Url + "getWithdrawDepositFactorage"; // 获取提现手续费
	public static String WITHDRAW_DEPOSIT = Url + "withdrawDeposit"; // 提现
	public static String ADD_ORGANIZATION = Url + "addOrganization"; // 创建团队
	public static String GET_ORGANIZATION_RANDLOCAL_IMAGE = Url + "getOrganizationRandLocalImage"; // 获取团队随机本地图片
	public static String GET_RAND_LOCAL_IMAGE = Url + "getRandLocalImage"; // 获取随机本地图片
	public static String GET_ORGANIZATION_LIST = Url + "getOrganizationList"; // 获取科室列表
	public static String GET_ORGANIZATION_DETAIL = Url + "getOrganizationDetail"; // 获取科室详情
	public static String DEL_ORGANIZATION = Url + "delOrganization"; // 删除科室
	public static String GET_ORGANIZATION_REVIEWDETAIL = Url + "getOrganizationReviewDetail"; // 获取科室审核详情
	public static String ADD_ORGANIZATION_REVIEWINFO = Url + "addOrganizationReviewInfo"; // 提交科室审核信息
	public static String UPDATE_ORGANIZATION = Url + "updateOrganization"; // 更新科室
	public static String GET_ORGANIZATION_PATIENT_LIST = Url + "getOrganizationPatientList"; // 获取病历列表
	public static String ADD_ORGANIZATION_PATIENT = Url + "addOrganizationPatient";// 添加病历
	/**
	 * Joining and leaving the chat group are two commands, "joinEasemobGroup" and
	 * "quitEasemobGroup", both sent through the same prefix as the organization commands around
	 * them.
	 */
	public static String JOIN_EASEMOB_GROUP = Url + "joinEasemobGroup"; // 加入环信群
	public static String QUIT_EASEMOB_GROUP = Url + "quitEasemobGroup"; // 退出环信群
	public static String GET_ORGANIZATION_ACTOR_LIST = Url + "getOrganizationActorList"; // 获取科室人员列表页
	public static String INVITE_DOCTOR_TO_ORGANIZATION = Url + "inviteDoctorToOrganization"; // 邀请医生
	public static String DOCTOR_APPLY_TO_JOIN_ORGANIZATION = Url + "doctorApplyToJoinOrganization"; // 申请加入科室
	/**
	 * The OrganizationVersion suffix is part of the command name. This field and
	 * GET_COLLEAGUES_ORGANIZATION_VERSION below are distinct from the older SEARCH_DOCTOR and list
	 * commands declared above.
	 */
	public static String SEARCH_DOCTOR_ORGANIZATION_VERSION = Url + "searchDoctorOrganizationVersion"; // 搜索医生
	public static String GET_COLLEAGUES_ORGANIZATION_VERSION = Url + "getColleaguesOrganizationVersion"; // 获取同事列表
	public static String DEL_ORGANIZATION_ACTOR = Url + "delOrganizationActor"; // 删除科室人员
	public static String ADD_ORGANIZATION_ADMIN_ACTOR = Url + "addOrganizationAdminActor"; // 设置管理员
	public static String GET_ORGANIZATION_NOTICELIST = Url + "getOrganizationNoticeList"; // 获取公告列表
	public static String ADD_ORGANIZATION_NOTICE = Url + "addOrganizationNotice"; // 添加通知
	public static String DEL_ORGANIZATION_NOTICE = Url + "delOrganizationNotice"; // 删除通知
	public static String SEND_ORGANIZATION_NOTICE = Url + "sendOrganizationNotice"; // 发送通知
	public static String GET_ORGANIZATION_ARTICLELIST = Url + "getOrganizationArticleList"; // 获取团队文章
	public static String SEARCH_ORGANIZATION = Url + "searchOrganization"; // 搜索科室
	public static String GET_MYPATIENT_LIST_ORGANIZATION_VERSION = Url + "getMyPatientListOrganizationVersion"; // 获取我的病人列表
	public static String SYNC_ORGANIZATION_ARTICLE = Url + "syncOrganizationArticle"; // 同步文章
	public static String DEL_ORGANIZATION_ARTICLE = Url + "delOrganizationArticle"; // 删除团队文章
	public static String GET_ORGANIZATION_SHARE_QRCODE_INFO = Url + "getOrganizationShareQrcodeInfo"; // 获取团队推荐二维码信息
	public static String DEL_ORGANIZATION_PATIENT = Url + "delOrganizationPatient"; // 删除病历
	/**
	 * The missing spaces around "=" here and in the lines that follow are formatting only. These
	 * values are built exactly like the spaced ones.
	 */
	public static String GET_ORGANIZATIONID_BY_EASEMOB_GROUPID= Url + "getOrganizationIdByEasemobGroupId"; // 通过环信群id获取科室id
	public static String SEND_ORGANIZATION_ARTICLE=Url+"sendOrganizationArticle"; // 发送文章
	public static String GET_ORGANIZATION_EASEMOB_GROUP_ACTOR_LIST=Url+"getOrganizationEasemobGroupActorList"; // 获取群聊人员列表
	public static String GET_ORGANIZATION_ACTOR_LIST_USEFOR_EASEMOB_GROUP=Url+"getOrganizationActorListUseForEasemobGroup"; // 获取除去群聊成员后的人
	public static String QUIT_ORGANIZATION_ACTOR=Url+"quitOrganizationActor"; // 主动退出科室
	public static String DEL_ORGANIZATION_ADMIN_ACTOR=Url+"delOrganizationAdminActor"; // 删除管理员
	public static String GET_APPLY_MESSAGE_LIST=Url+"getApplyMessageList"; // 获取申请消息列表
	public static String CHANGE_APPLY_MESSAGE_STATUS_TO_READ=Url+"changeApplyMessageStatusToRead"; // 更新申请消息已读
	public static String DEL_APPLY_MESSAGE=Url+"delApplyMessage"; // 删除申请消息
	public static String APPROVE_APPLY_MESSAGE=Url+"approveApplyMessage"; // 赞同请求
	public static String REJECT_APPLY_MESSAGE=Url+"rejectApplyMessage"; // 拒绝请求
	/**
	 * This command also carries the platform and AppVersion parameters from the prefix, like the
	 * other Url-based fields.
	 */
	public static String GET_SERVER_DATE=Url+"getServerDate"; // 获取当前服务器时间
	/**
	 * Like the page URLs above, this is built from IMG_URL directly rather than from Url. It has
	 * no cmd parameter.
	 */
	public static String KEYWORD_SELECT = Constant.IMG_URL+"public/article/keyword.php"; // 选择关键词
	/**
	 * Back on the Url prefix after KEYWORD_SELECT. The article detail and update commands take the
	 * usual "&cmd=" form.
	 */
	public static String GET_ARTICLE_DETAIL=Url+"getArticleDetail"; // 获取文章详情
	public static String UPDATE_ARTICLE=Url+"updateArticle";// 更新文章
	public static String GET_MY_PATIENT_PLAN_LIST=Url+"getMyPatientPlanList";// 获取我的病人路径
	public static String GET_MY_PLAN_TEMPLATE_LIST=Url+"getMyPlanTemplateList";// 获取我的模板列表
	public static String GET_PLAN_TEMPLATE_DETAIL=Url+"getPlanTemplateDetail";// 获取模板详情
	public static String ADD_PLAN_TO_PATIENT=Url+"addPlanToPatient";// 为病人添加路径
	/**
	 * This is one command string, "addPlanToPatientAndSaveToTemplate". It is distinct from both
	 * "addPlanToPatient" above and "addPlanTemplate" on the next line.
	 */
	public static String ADD_PLAN_TO_PATIENT_AND_SAVE_TO_TEMPLATE=Url+"addPlanToPatientAndSaveToTemplate";
	public static String ADD_PLAN_TEMPLATE=Url+"addPlanTemplate";
	public static String GET_PLAN_DETAIL=Url+"getPlanDetail";
	public static String DEL_PLAN=Url+"delPlan";
	public static String UPDATE_PLAN_TEMPLATE=Url+"updatePlanTemplate";
	public static String DEL_PLAN_TEMPLATE=Url+"delPlanTemplate";
	public static String UPDATE_PLAN=Url+"updatePlan";
	/**
	 * Getting and sending the plan SMS are two commands that differ only by the leading get/send
	 * in their names.
	 */
	public static String GET_PLAN_SMS_TO_PATIENT=Url+"getPlanSmsToPatient";
	public static String SEND_PLAN_SMS_TO_PATIENT=Url+"sendPlanSmsToPatient";
	/**
	 * The official-template commands are separate from the personal template commands above.
	 * "addPlanTemplateOfficialToMyList" is the one command in this group that links the two lists.
	 */
	public static String GET_PLAN_TEMPLATE_OFFICIAL_LIST=Url+"getPlanTemplateOfficialList"; // 获取官方模板列表
	public static String GET_PLAN_TEMPLATE_OFFICIAL_DETAIL=Url+"getPlanTemplateOfficialDetail"; // 获取官方模板详情
	public static String ADD_PLAN_TEMPLATE_OFFICIAL_TO_MYLIST=Url+"addPlanTemplateOfficialToMyList"; // 将官方模板加入我的模板库
	public static String GET_CASE_DETAIL=Url+"getCaseDetail"; // 获取病历详情
	public static String GET_MY_PATIENT_CASE_ID=Url+"getMyPatientCaseId"; // 获取我的病人病历Id
	public static String ADD_MY_PATIENT_CASE=Url+"addMyPatientCase"; // 添加我的病人病历
	public static String GET_CASE_TREATMENT_INFO=Url+"getCaseTreatmentInfo"; // 获取病历治疗信息
	public static String GET_COURSE_LIST=Url+"getCourseList"; // 获取课程列表
	public static String ADD_COURSE=Url+"addCourse"; // 添加课程
	public static String UPDATE_CASE_TREATMENT_INFO=Url+"updateCaseTreatmentInfo"; // 更新病历治疗信息
	/**
	 * Each case section (complaint, history, experience, family, diagnose, medical, and later
	 * marriage and allergy) has its own add, list and delete commands, named add…, get…List and
	 * del…. The update commands are declared further down, starting at UPDATE_CASE_COMPLAINT.
	 */
	public static String ADD_CASE_COMPLAINT=Url+"addCaseComplaint"; // 添加主诉
	public static String ADD_CASE_HISTORY=Url+"addCaseHistory"; // 添加现病史
	public static String ADD_CASE_EXPERIENCE=Url+"addCaseExperience"; // 添加既往史
	public static String ADD_CASE_FAMILY=Url+"addCaseFamily"; // 添加家族史
	public static String ADD_CASE_DIAGNOSE=Url+"addCaseDiagnose"; // 添加诊断
	public static String ADD_CASE_MEDICAL=Url+"addCaseMedical"; // 添加处方
	public static String GET_CASE_COMPLAINT_LIST=Url+"getCaseComplaintList"; // 获取主诉列表
	public static String GET_CASE_HISTORY_LIST=Url+"getCaseHistoryList"; // 获取现病史列表
	public static String GET_CASE_EXPERIENCE_LIST=Url+"getCaseExperienceList"; // 获取既往史列表
	public static String GET_CASE_FAMILY_LIST=Url+"getCaseFamilyList"; // 获取家族史列表
	public static String GET_CASE_DIAGNOSE_LIST=Url+"getCaseDiagnoseList"; // 获取诊断列表
	public static String GET_CASE_MEDICAL_LIST=Url+"getCaseMedicalList"; // 获取处方列表
	public static String DEL_CASE_COMPLAINT=Url+"delCaseComplaint"; // 删除主诉
	public static String DEL_CASE_HISTORY=Url+"delCaseHistory"; // 删除现病史
	public static String DEL_CASE_EXPERIENCE=Url+"delCaseExperience"; // 删除既往史
	public static String DEL_CASE_FAMILY=Url+"delCaseFamily"; // 删除家族史
	public static String DEL_CASE_DIAGNOSE=Url+"delCaseDiagnose"; // 删除诊断
	public static String DEL_CASE_MEDICAL=Url+"delCaseMedical"; // 删除处方
	/**
	 * Update commands are interleaved with the course fields. The rest of the update group
	 * continues after DEL_CASE_MEDIA.
	 */
	public static String UPDATE_CASE_COMPLAINT=Url+"updateCaseComplaint"; // 更新主诉
	public static String ADD_COURSE_TITLE=Url+"addCourseTitle"; // 添加课程标题
	public static String GET_COURSE_TITLE_LIST=Url+"getCourseTitleList"; // 获取课程标题列表
	public static String GET_COURSE_DETAIL=Url+"getCourseDetail"; // 获取课程详情
	public static String DEL_COURSE=Url+"delCourse"; // 删除课程
	/**
	 * Course media and case media are separate command pairs: addCourseMedia/delCourseMedia and
	 * addCaseMedia/delCaseMedia.
	 */
	public static String DEL_COURSE_MEDIA=Url+"delCourseMedia"; // 删除课程视频
	public static String UPDATE_COURSE=Url+"updateCourse"; // 更新课程
	public static String ADD_CASE_MARRIAGE=Url+"addCaseMarriage"; // 添加婚育史
	public static String GET_CASE_MARRIAGE_LIST=Url+"getCaseMarriageList"; // 获取婚育史列表
	public static String ADD_CASE_ALLERGY=Url+"addCaseAllergy"; // 添加过敏史
	public static String GET_CASE_ALLERGY_LIST=Url+"getCaseAllergyList"; // 获取过敏史列表
	public static String DEL_CASE_MARRIAGE=Url+"delCaseMarriage"; // 删除婚育史
	public static String DEL_CASE_ALLERGY=Url+"delCaseAllergy"; // 删除过敏史
	public static String ADD_COURSE_MEDIA=Url+"addCourseMedia"; // 添加课程视频
	public static String ADD_CASE_MEDIA=Url+"addCaseMedia"; // 添加本次病历视频
	public static String DEL_CASE_MEDIA=Url+"delCaseMedia"; // 删除本次病历视频
	public static String UPDATE_CASE_HISTORY=Url+"updateCaseHistory"; // 更新现病史
	public static String UPDATE_CASE_FAMILY=Url+"updateCaseFamily"; // 更新家族史
	/**
	 * This holds the same command as UPDATE_CASE_ALLERGY below, and both must be kept in step.
	 */
	public static String updateCaseAllergy = Url+"updateCaseAllergy"; // 更新过敏史
	public static String UPDATE_CASE_MARRIAGE =Url+"updateCaseMarriage"; // 更新婚育史
	public static String UPDATE_CASE_EXPERIENCE=Url+"updateCaseExperience"; // 更新既往史
	/**
	 * This field holds the same value as updateCaseAllergy above. initialize() assigns both from
	 * the same literal, a few lines apart from each other.
	 */
	public static String UPDATE_CASE_ALLERGY=Url+"updateCaseAllergy"; // 更新过敏史
	public static String UPDATE_CASE_MEDICAL=Url+"updateCaseMedical"; // 更新处方
	public static String GET_DEFAULT_SHOW_ORGANIZATION=Url+"getDefaultShowOrganization"; // 获取默认科室信息
	public static String GET_ORGANIZATION_HOME_PAGEINFO=Url+"getOrganizationHomePageInfo"; // 获取默认首页化信息
	public static String GET_ORGANIZATION_DETAIL_HOMEPAGE=Url+"getOrganizationDetailHomePage"; // 获取科室详情页化
	public static String GET_ORGANIZATION_PATIENT_DETAIL=Url+"getOrganizationPatientDetail"; // 获取科室病历详情页
	public static String ADD_TAG_TO_PATIENT=Url+"addTagToPatient"; // 给病历添加标签
	public static String GET_ORGANIZATION_TAG_LIST=Url+"getOrganizationTagList"; // 获取科室标签列表
	public static String DEL_ORGANIZATION_PATIENT_TAG=Url+"delOrganizationPatientTag"; // 删除病历标签关联
	public static String CHANGE_ORGANIZATION_COLLECT_STATUS=Url+"changeOrganizationCollectStatus"; // 收藏病历
	/**
	 * The Multi variant is its own command, "sendOrganizationMultiArticle". It sits apart from
	 * SEND_ORGANIZATION_ARTICLE, which sends "sendOrganizationArticle".
	 */
	public static String SEND_ORGANIZATION_MULTI_ARTICLE =Url+"sendOrganizationMultiArticle"; // 发送多篇文章
	/**
	 * This is the last field built from Url. The text-message address below is a fixed absolute
	 * literal that reads neither Url nor IMG_URL, so changing IMG_URL never changes it.
	 */
	public static String GET_LSVISIT_LIST_SZWQ = Url+"getLsVisitListSzwq"; // 获取病历随访列表
	// 获取文本消息
		public static String GET_TEXT_MESSAGE ="http://www.clinic-portal.example/a/index.php?f=c_ajax&c=CAjax&m=getTextMessage";
		

	
	/**
	 * Rebuilds the base prefix from the current Constant.IMG_URL and reassigns every URL built from
	 * it or from IMG_URL; GET_TEXT_MESSAGE, on another host, stays. Calling it again with the same
	 * IMG_URL gives the same strings, so repeat calls are harmless. It is not synchronized and no
	 * field is volatile. Other threads are only guaranteed to see the new values through a
	 * separate happens-before edge, such as being started after this call returns.
	 */
	public static void initialize() {
		// This must stay the first statement. Every following assignment reads Url, so moving it
		// down would build those fields from the previous prefix. The prefix keeps
		// "platform=android&AppVersion=1.2.5", which the signed voice-code request counts on.
		Url = Constant.IMG_URL + "index.php?" + "platform=android&AppVersion=1.2.5"
				+ "&cmd=";
		// Each assignment from here on reads Url, which the statement above has already reset.
		// With a new IMG_URL of "N/", this field becomes
		// "N/index.php?platform=android&AppVersion=1.2.5&cmd=getHotCityList". A null IMG_URL does
		// not throw; Java string concatenation turns it into the text "null". Fields are
		// reassigned one at a time, so until the method returns, some still hold addresses built
		// on the old prefix.
		GET_HOT_CITY_LIST = Url + "getHotCityList";
		GET_CITY_LIST = Url + "getCityList";
		GET_HOSPITAL_LIST_BY_PROVINCE = Url + "getHospitalListByProvince";
		GET_HOSTPITAL_LIST = Url + "getHospitalList";
		GET_DEPT_LIST = Url + "getDeptList";
		GET_DOCTOR_LIST_BY_PROVINCE_ID = Url + "getDoctorListByProvinceId";
		GET_DOCTOR_LIST = Url + "getDoctorList";
		// These lines repeat the declaration literals exactly. A field whose literal differs
		// between the two places would hold one address before initialize() runs and another after
		// it.
		GET_DOCTOR_INFO = Url + "getDoctorDetail";// 获取医生详情
		UPLOADFILE = Url + "uploadFile";// 上传图片
		GENAPPOINTREC = Url + "genAppointRec";// 编辑申请
		GETFLAG = Url + "getFlag";// 获取管理码
		GET_VOICE_FLAG = Url + "getVoiceFlag";// 获取语音管理码
		REGISTERUSER = Url + "registerUser";// 注册
		SZYSLOGINUSER = Url + "szysLoginUser";// 登录
		CHANGEPASSWD = Url + "changePassWd";// 修改密码
		ADDDOCTORTOCOLLECTOR = Url + "addDoctorToCollector";// 关注
		DELCOLLECTORDOCTOR = Url + "delCollectorDoctor";// 取消关注
		ISDOCTORCOLLECTED = Url + "isDoctorCollected";// 是否关注
		GETUSERPATIENTS = Url + "getUserPatients";// 就诊人列表
		ADDUSERPATIENT = Url + "addUserPatient";// 添加就诊人
		GETPATIENTAPPOINTLIST = Url + "getPatientAppointList";// 获取病人申请列表
		GETAPPOINTDETAIL = Url + "getAppointDetail";// 获取申请详情
		CANCEL_APPOINT_BY_PATIENT = Url + "cancelAppointByPatient";// 取消申请
		GET_DIAGNOSED_APPOINT_LIST = Url + "getDiagnosedAppointList";// 已就诊申请获取
		GET_DIAGNOSE_DETAIL = Url + "getDiagnoseDetail";// 获取就诊详情
		GET_DOCTOR_APPOINT_LIST = Url + "getDoctorAppointList";// 医生获取申请列表
		REJECT_APPOINT = Url + "rejectAppoint";// 拒绝病人申请
		CANCEL_APPOINT_BY_DOCTOR = Url + "cancelAppointByDoctor";// 医生取消已通过申请
		APPROVE_APPOINT = Url + "approveAppoint";// 申请通过病人申请
		ADD_DIAGNOSE = Url + "addDiagnose";// 添加就诊记录
		GET_DIAGNOSEID = Url + "getDiagnoseId";// 获取就诊记录id
		ADD_DOCTOR_SHEDULE = Url + "addDoctorShedule";// 添加排班
		GET_DOCTOR_SHEDULE = Url + "getDoctorShedule";// 获取排班
		GET_USERINFO_PATIENT = Url + "getUserInfoPatient";// 获取个人就诊人信息
		UPDATE_USERINFO_PATIENT = Url + "updateUserInfoPatient";// 更新就诊人信息
		DEL_USER_PATIENT = Url + "delUserPatient";// 删除就诊人
		SET_USER_PATIENT = Url + "setUserPatient";// 设置默认就诊人
		GET_USER_COLLECT_DOCTOR_LIST = Url + "getUserDocCollectorList";// 个人中心关注的医生列表
		DEL_APPOINT_BY_PATIENT = Url + "delAppointByPatient";// 病人删除申请
		GET_DOCTOR_RECENT_APPOINT_SHEDULE = Url + "getDoctorRecentAppointShedule";// 获取医生近期预约排班
		UPDATE_DOCTOR_INFO = Url + "updateDoctorInfo";// 更新医生信息
		GET_PROLEVELLIST = Url + "getProLevelList";// 获取职称和科室列表
		APPLY_CONSULTING = Url + "applyConsulting";// 申请咨询
		GET_CONSULTSTATUS = Url + "getConsultStatus";// 获取会话状态
		GET_CONSULTINGAPPLY_DETAIL = Url + "getConsultingApplyDetail";// 获取会话申请详情
		GET_CONSULTINGAPPLY_LIST_BY_DOCTOR = Url + "getConsultingApplyListByDoctor"; // 医生获取会话列表
		APPROVE_CONSULTINGAPPLY = Url + "approveConsultingApply";// 申请通过病人申请
		REJECT_CONSULTINGAPPLY = Url + "rejectConsultingApply";// 拒绝病人申请
		CANCEL_CONSULTING = Url + "cancelConsulting";// 取消会话
		GET_EASEMOB_SESSIONLIST = Url + "getEasemobSessionList";// 获取环信会话列表
		GET_CONSULTING_APPLY_LIST_BYUSER = Url + "getConsultingApplyListByUser";// 作为病人获取会话申请列表
		// The caller appends the role id value directly after the trailing "roleId=".
		GET_VERSION = Url + "getVersion&platform=android&roleId=";// 获取软件版本信息
		// The comment text names doctorId and dateTime, but this string adds no parameters of its
		// own. Only the cmd value is fixed here.
		GET_APPOINTDETAIL_BYDATE = Url + "getAppointDetailByDate";// 获取id==doctorId日期为dateTime排班其下挂申请列表
		CHANGE_SCHEDULE_STATUS = Url + "changeScheduleStatus";// 更新排班状态
		GET_DOCTOR_REVIEW_STATUS = Url + "getDoctorReviewStatus";// 获取审核状态和政策文件
		GET_SYS_MESSAGE = Url + "getSysMessage";// 获取系统消息
		FEED_BACK = Url + "feedback";// 意见反馈
		SUBMIT_USER_ACTIVATE = Url + "submitUserActivate";// 用户激活
		SUBMIT_STATISTICS = Url + "submitStatistics";// 用户统计
		CHANGE_LOGINSTATUS = Url + "changeLoginStatus";// 修改用户登陆状态
		SEARCH_MYPATIENT = Url + "searchMyPatient";// 搜索我的病人
		SEARCH_DOCTOR = Url + "searchDoctor";// 搜索医生
		GET_PATIENT_TYPE_BY_PHONE = Url + "getPatientTypeByPhone";// 获取病人类型
		ADD_MYPATIENT_BYACTIVECODE = Url + "addMyPatientByActiveCode";// 通过激活码添加我的病人
		GET_PATIENT_DETAIL = Url + "getPatientDetail";// 获取病人详情
		GET_MYPATIENT_DETAIL = Url + "getMyPatientDetail";// eimpatientId获取我的病人详情
		GET_MYPATIENT_STATUS = Url + "getMyPatientStatus";// 获取我的病人状态
		ADD_MYPATIENT_BYPATIENTID = Url + "addMyPatientByPatientId";// 通过病人id添加我的病人
		GET_MYPATIENT_LIST = Url + "getMyPatientList";// 获取我的病人列表
		GET_UNACTIVE_MY_PATIENTLIST = Url + "getUnActiveMyPatientList";// 获取线下病人列表
		ADD_MYPATIENT_HISTORYLIST = Url + "addMyPatientHistoryList";// 添加病人历史消息
		GET_MYPATIENT_GROUPLIST = Url + "getMyPatientGroupList";// 获取我的病人分组列表
		ADD_MYPATIENT_GROUP = Url + "addMyPatientGroup";// 添加我的病人分组
		CHANGE_MYPATIENT_GROUP_NAME = Url + "changeMyPatientGroupName";// 修改我的病人分组名
		DEL_MYPATIENT_GROUP = Url + "delMyPatientGroup";// 删除我的病人分组
		// MOVE_ALL_MYPATIENTS_TOGROUP is not reassigned next to this line, as it is in the
		// declarations, but further down with the other out-of-order lines.
		MOVE_MY_PATIENT_TO_GROUP = Url + "moveMyPatientToGroup";// 移动我的病人到分组
		DEL_MY_PATIENT = Url + "delMyPatient";// 删除我的病人
		CHANGE_MYPATIENT_NOTE_NAME = Url + "changeMyPatientNoteName";// 修改我的病人备注名
		DEL_MYPATIENT = Url + "delMyPatient";// 删除我的病人
		ADD_ADDITIONAL_APPOINT = Url + "addAdditionalAppoint";// 添加远程预约
		GET_MYPATIENT_DIAGONSE_LIST_ADDITIONAL = Url + "getMyPatientDiagonseListAdditional";// 获取改病人的就诊记录和远程会诊备注
		GET_ADDITIONAL_APPOINT_LIST_DOCTOR = Url + "getAdditionalAppointListDoctor";// 医生端获取远程会诊列表
		GET_MYDOCTOR_LIST = Url + "getMyDoctorList";// 获取我的医生列表
		DOCTOR_CANCEL_ADDITIONAL_APPOINT = Url + "doctorCancelAdditionalAppoint";// 医生取消远程预约
		DEL_ADDITIONAL_APPOINT = Url + "delAdditionalAppoint";// 删除远程预约
		ADD_ADDITIONAL_APPOINT_DIAGNOSE = Url + "addAdditionalAppointDiagnose";// 添加远程就诊记录
		GET_MYPATIENT_DIAGONSE_LIST = Url + "getMyPatientDiagonseList";// 获取病人就诊记录列表
		ACTIVE_USER = Url + "activeUser";// 激活
		FORGET_ACTIVE_CODE = Url + "forgetActiveCode";// 忘记激活码
		GET_HOSPITAL_DEPT_DOCTORLIST = Url + "getHospitalDeptDoctorList";
		ADD_HOSPITAL_DEPT_DOCTOR = Url + "addHospitalDeptDoctor";
		// These assignments come in a different order from the declarations. That order does not
		// matter here, because each one reads only Url or IMG_URL and none reads another derived
		// field.
		GET_ADDITIONAL_APPOINT_DIAGNOSE_DETAIL = Url + "getAdditionalAppointDiagnoseDetail";// 获取远程就诊详情
		GET_DIAGNOSE_AND_NOTE_LIST = Url + "getDiagnoseAndNoteList";// 获取就诊记录和备注列表
		MOVE_ALL_MYPATIENTS_TOGROUP = Url + "moveMyPatientsToGroup";// 移动全部我的病人到分组
		GET_DOCTOR_APPOINT_LIST_ALL = Url + "getDoctorAppointListAll";// 医生获取全部申请列表
		GET_ADDITIONAL_APPOINT_LIST_PATIENT = Url + "getAdditionalAppointListPatient";// 病人端获取远程会诊列表
		GET_DOCTOR_CALL_RECORD = Url + "getDoctorCallRecord";// 获取医生通话记录
		ADD_PATIENT_NOTE = Url + "addPatientNote";// 添加病人备注
		APPROVE_MYPATIENT_APPLY = Url + "approveMyPatientApply";
		REJECT_MYPATIENT_APPLY = Url + "rejectMyPatientApply";
		APPROVE_ADDITIONAL_APPOINT = Url + "approveAdditionalAppoint";
		PATIENT_CANCEL_ADDITIONAL_APPOINT = Url + "patientCancelAdditionalAppoint";
		REJECT_ADDITIONAL_APPOINT = Url + "rejectAdditionalAppoint";
		REJECT_BY_TIME_CONFLICT_ADDITIONAL_APPOINT = Url + "rejectByTimeConflictAdditionalAppoint";
		DEL_DIAGNOSE = Url + "delDiagnose";// 删除就诊记录
		DEL_PATIENT_NOTE = Url + "delPatientNote";// 删除备注
		GET_EASEMOB_STATUS = Url + "getEasemobStatus";// 获取环信状态
		GET_CHAT_STATUS = Url + "getChatStatus";// 获取聊天状态
		SEND_MULTIPLE_SMS = Url + "sendMultipleSms";// 群发短信
		GET_UNDO_STATUS = Url + "getUndoStatus";// 获取待办
		GET_SETUP_STATUS_LIST = Url + "getSetupStatusList";// 获取预约设置信息
		CHANGE_ALLOW_APPOINT = Url + "changeAllowAppoint";// 设置是否允许预约
		GET_QUICK_REPLY_LIST = Url + "getQuickReplyList";// 获取快速回复
		ADD_QUICK_REPLY = Url + "addQuickReply";// 添加快速回复
		UPDATE_QUICK_REPLY = Url + "updateQuickReply";// 更新快速回复
		DELETE_QUICK_REPLY = Url + "deleteQuickReply";// 删除快速回复
		DEL_HOSPITAL_DEPT_DOCTOR = Url + "delHospitalDeptDoctor";// 删除医院科室医生
		UPDATE_PATIENT_NOTE = Url + "updatePatientNote";// 更新病人备注
		GET_ONLINE_ACTIVITIES = Url + "getOnlineActivities";// 获取网络活动列表
		GET_SHARE_QRCODE_INFO = Url + "getShareQrcodeInfo";// 获取医生推荐二维码信息
		GET_DOCTOR_ARTICLE_LIST = Url + "getDoctorArticleList";// 获取我的文章列表
		DEL_ARTICLE = Url + "delArticle";// 删除文章
		SEND_ARTICLE = Url + "sendArticle";// 发送文章
		ADD_MYPATIENT = Url + "addMyPatient";// 添加我的病人
		UPDATE_HOSPITAL_DEPT_DOCTORINFO = Url + "updateHospitalDeptDoctorInfo";// 更新医生信息
		GET_SYSMESSAGE_UNREAD_AMOUNT = Url + "getSysMessageUnreadAmount";// 获取系统消息未读个数
		GET_APPLY_MESSAGE_UNREAD_AMOUNT = Url + "getApplyMessageUnreadAmount";// 获取申请消息未读个数
		IS_USER_REGISTER = Url + "isUserRegister";// 用户是否存在
		IS_PASS_VERIFY = Url + "isPassVerify";// 验证是否通过审核
		GET_DOCTOR_PHONE_NUM_LIST = Url + "getDoctorPhoneNumList";// 获取医生电话号码列表
		ADD_DOCTOR_PHONE_NUM = Url + "addDoctorPhoneNum";
		CHANGE_DEFAULT_DOCTOR_PHONE_NUM = Url + "changeDefaultDoctorPhoneNum";
		DEL_DOCTOR_PHONE_NUM = Url + "delDoctorPhoneNum";
		ADD_ARTICLE = Url + "addArticle";
		GET_DOCTOR_SURVEY_LIST_SZWQ = Url + "getDoctorSurveyListSzwq";
		GET_DOCTOR_SURVEY_LIST_SZYS = Url + "getDoctorSurveyListSzys";
		GET_SURVEY_DETAIL_SZWQ = Url + "getSurveyDetailSzwq";
		RELEASE_DOCTOR_SURVEY = Url + "releaseDoctorSurvey";
		CLOSE_DOCTOR_SURVEY = Url + "closeDoctorSurvey";
		EXPORT_EXCEL_SZWQ = Url + "exportExcelSzwq";
		// These three read Constant.IMG_URL directly instead of Url, so their values depend on
		// IMG_URL alone. They take no cmd parameter.
		CREATE_QUESTIONNAIRE = Constant.IMG_URL + "limesurvey/wae/dwk/common/newPatientSz.html";
		QUESTIONNAIRE_DETAIL = Constant.IMG_URL + "limesurvey/wae/dwk/common/common_llSz.html";
		EDIT_ARTICLE_HINT = Constant.IMG_URL + "public/computerEdit.html";
		GET_MULTIPLE_SMSLIST = Url + "getMultipleSmsList";// 获取群发短信列表
		DEL_MULTIPLESMS = Url + "delMultipleSms";
		GET_PRODUCT_LIST_BYDOCTOR = Url + "getProductListByDoctor";// 获取服务设置项列表
		ADD_PRODUCT_BYDOCTOR = Url + "addProductByDoctor";// 添加服务设置项
		GET_APPOINT_DETAIL_BEFORE_APPROVE = Url + "getAppointDetailBeforeApprove";// 通过申请前获取预约信息
		GET_DOCTOR_APPOINT_ORDER_LIST = Url + "getDoctorAppointOrderList";// 获取订单
		ADD_USER_ACCOUNT_BANK = Url + "addUserAccountBank";// 添加银行绑定
		ADD_USER_ACCOUNT_ALIPAY = Url + "addUserAccountAlipay";// 添加支付宝绑定
		ADD_USER_ACCOUNT_WECHAT = Url + "addUserAccountWechat";// 添加微信绑定
		DEL_USER_ACCOUNT_BANK = Url + "delUserAccountBank";// 删除银行绑定
		UPDATE_USER_ACCOUNT_BANK = Url + "updateUserAccountBank";// 更新银行绑定
		DEL_USER_ACCOUNT_ALIPAY = Url + "delUserAccountAlipay";// 删除支付宝绑定
		DEL_USER_ACCOUNT_WECHAT = Url + "delUserAccountWechat";// 删除微信
		USER_ACCOUNT_WECHATID = Url + "userAccountWechatId";// 获取微信id
		UPDATE_USER_ACCOUNT_ALIPAY = Url + "updateUserAccountAlipay";// 更新支付宝绑定
		UPDATE_USER_ACCOUNT_WECHAT = Url + "updateUserAccountWechat";// 更新微信绑定
		GET_ORDER_INCOME_DETAIL_BYDATE = Url + "getOrderIncomeDetailByDate";// 按日期获取订单收入详情
		GET_USER_ACCOUNT_BINDLIST = Url + "getUserAccountBindList";// 获取账户绑定信息
		DOCTOR_CONFIRM_REFUND = Url + "doctorConfirmRefund";// 针对退款医生确认或拒绝
		GET_USER_ACCOUNT_IO_LIST = Url + "getUserAccountIoList";// 获取账户收支
		GET_BALANCE = Url + "getBalance";// 获取账户余额
		GET_WITHDRAW_DEPOSIT_FACTORAGE = Url + "getWithdrawDepositFactorage";// 获取提现手续费
		WITHDRAW_DEPOSIT = Url + "withdrawDeposit";// 提现
		ADD_ORGANIZATION = Url + "addOrganization";// 创建团队
		GET_ORGANIZATION_RANDLOCAL_IMAGE = Url + "getOrganizationRandLocalImage";// 获取团队随机本地图片
		GET_RAND_LOCAL_IMAGE = Url + "getRandLocalImage";// 获取随机本地图片
		GET_ORGANIZATION_LIST = Url + "getOrganizationList";// 获取科室列表
		GET_ORGANIZATION_DETAIL = Url + "getOrganizationDetail";// 获取科室详情
		DEL_ORGANIZATION = Url + "delOrganization";// 删除科室
		GET_ORGANIZATION_REVIEWDETAIL = Url + "getOrganizationReviewDetail";// 获取科室审核详情
		ADD_ORGANIZATION_REVIEWINFO = Url + "addOrganizationReviewInfo";// 提交科室审核信息
		UPDATE_ORGANIZATION = Url + "updateOrganization";// 更新科室
		GET_ORGANIZATION_PATIENT_LIST = Url + "getOrganizationPatientList";// 获取病历列表
		ADD_ORGANIZATION_PATIENT = Url + "addOrganizationPatient";// 添加病历
		JOIN_EASEMOB_GROUP = Url + "joinEasemobGroup";// 加入环信群
		QUIT_EASEMOB_GROUP = Url + "quitEasemobGroup";// 退出环信群
		GET_ORGANIZATION_ACTOR_LIST = Url + "getOrganizationActorList";// 获取科室人员列表页
		INVITE_DOCTOR_TO_ORGANIZATION = Url + "inviteDoctorToOrganization";// 邀请医生
		DOCTOR_APPLY_TO_JOIN_ORGANIZATION = Url + "doctorApplyToJoinOrganization";// 申请加入科室
		SEARCH_DOCTOR_ORGANIZATION_VERSION = Url + "searchDoctorOrganizationVersion";// 搜索医生
		GET_COLLEAGUES_ORGANIZATION_VERSION = Url + "getColleaguesOrganizationVersion";// 获取同事列表
		DEL_ORGANIZATION_ACTOR = Url + "delOrganizationActor";// 删除科室人员
		ADD_ORGANIZATION_ADMIN_ACTOR = Url + "addOrganizationAdminActor";// 设置管理员
		GET_ORGANIZATION_NOTICELIST = Url + "getOrganizationNoticeList";// 获取公告列表
		ADD_ORGANIZATION_NOTICE = Url + "addOrganizationNotice";// 添加通知
		DEL_ORGANIZATION_NOTICE = Url + "delOrganizationNotice";// 删除通知
		SEND_ORGANIZATION_NOTICE = Url + "sendOrganizationNotice";// 发送通知
		GET_ORGANIZATION_ARTICLELIST = Url + "getOrganizationArticleList";// 获取团队文章
		SEARCH_ORGANIZATION = Url + "searchOrganization";// 搜索科室
		GET_MYPATIENT_LIST_ORGANIZATION_VERSION = Url + "getMyPatientListOrganizationVersion";// 获取我的病人列表
		SYNC_ORGANIZATION_ARTICLE = Url + "syncOrganizationArticle";// 同步文章
		DEL_ORGANIZATION_ARTICLE = Url + "delOrganizationArticle";// 删除团队文章
		GET_ORGANIZATION_SHARE_QRCODE_INFO = Url + "getOrganizationShareQrcodeInfo";// 获取团队推荐二维码信息
		DEL_ORGANIZATION_PATIENT = Url + "delOrganizationPatient";// 删除病历
		GET_ORGANIZATIONID_BY_EASEMOB_GROUPID = Url + "getOrganizationIdByEasemobGroupId";// 通过环信群id获取科室id
		SEND_ORGANIZATION_ARTICLE = Url + "sendOrganizationArticle";// 发送文章
		GET_ORGANIZATION_EASEMOB_GROUP_ACTOR_LIST = Url + "getOrganizationEasemobGroupActorList";// 获取群聊人员列表
		GET_ORGANIZATION_ACTOR_LIST_USEFOR_EASEMOB_GROUP = Url + "getOrganizationActorListUseForEasemobGroup";// 获取除去群聊成员后的人
		QUIT_ORGANIZATION_ACTOR = Url + "quitOrganizationActor";// 主动退出科室
		DEL_ORGANIZATION_ADMIN_ACTOR = Url + "delOrganizationAdminActor";// 删除管理员
		GET_APPLY_MESSAGE_LIST = Url + "getApplyMessageList";// 获取申请消息列表
		CHANGE_APPLY_MESSAGE_STATUS_TO_READ = Url + "changeApplyMessageStatusToRead";// 更新申请消息已读
		DEL_APPLY_MESSAGE = Url + "delApplyMessage";// 删除申请消息
		APPROVE_APPLY_MESSAGE = Url + "approveApplyMessage";// 赞同请求
		REJECT_APPLY_MESSAGE = Url + "rejectApplyMessage";// 拒绝请求
		GET_SERVER_DATE = Url + "getServerDate";// 获取当前服务器时间
		// KEYWORD_SELECT is rebuilt from IMG_URL like the page addresses above. It points at a PHP
		// page of its own rather than at index.php.
		KEYWORD_SELECT = Constant.IMG_URL + "public/article/keyword.php";// 选择关键词
		GET_ARTICLE_DETAIL = Url + "getArticleDetail";// 获取文章详情
		UPDATE_ARTICLE = Url + "updateArticle";// 更新文章
		GET_MY_PATIENT_PLAN_LIST = Url + "getMyPatientPlanList";// 获取我的病人路径
		GET_MY_PLAN_TEMPLATE_LIST = Url + "getMyPlanTemplateList";// 获取我的模板列表
		GET_PLAN_TEMPLATE_DETAIL = Url + "getPlanTemplateDetail";// 获取模板详情
		ADD_PLAN_TO_PATIENT = Url + "addPlanToPatient";// 为病人添加路径
		ADD_PLAN_TO_PATIENT_AND_SAVE_TO_TEMPLATE = Url + "addPlanToPatientAndSaveToTemplate";
		ADD_PLAN_TEMPLATE = Url + "addPlanTemplate";
		GET_PLAN_DETAIL = Url + "getPlanDetail";
		DEL_PLAN = Url + "delPlan";
		UPDATE_PLAN_TEMPLATE = Url + "updatePlanTemplate";
		DEL_PLAN_TEMPLATE = Url + "delPlanTemplate";
		UPDATE_PLAN = Url + "updatePlan";
		GET_PLAN_SMS_TO_PATIENT = Url + "getPlanSmsToPatient";
		SEND_PLAN_SMS_TO_PATIENT = Url + "sendPlanSmsToPatient";
		GET_PLAN_TEMPLATE_OFFICIAL_LIST = Url + "getPlanTemplateOfficialList";// 获取官方模板列表
		GET_PLAN_TEMPLATE_OFFICIAL_DETAIL = Url + "getPlanTemplateOfficialDetail";// 获取官方模板详情
		ADD_PLAN_TEMPLATE_OFFICIAL_TO_MYLIST = Url + "addPlanTemplateOfficialToMyList";// 将官方模板加入我的模板库
		GET_CASE_DETAIL = Url + "getCaseDetail";// 获取病历详情
		GET_MY_PATIENT_CASE_ID = Url + "getMyPatientCaseId";// 获取我的病人病历Id
		ADD_MY_PATIENT_CASE = Url + "addMyPatientCase";// 添加我的病人病历
		GET_CASE_TREATMENT_INFO = Url + "getCaseTreatmentInfo";// 获取病历治疗信息
		GET_COURSE_LIST = Url + "getCourseList";// 获取课程列表
		ADD_COURSE = Url + "addCourse";// 添加课程
		UPDATE_CASE_TREATMENT_INFO = Url + "updateCaseTreatmentInfo";// 更新病历治疗信息
		ADD_CASE_COMPLAINT = Url + "addCaseComplaint";// 添加主诉
		ADD_CASE_HISTORY = Url + "addCaseHistory";// 添加现病史
		ADD_CASE_EXPERIENCE = Url + "addCaseExperience";// 添加既往史
		ADD_CASE_FAMILY = Url + "addCaseFamily";// 添加家族史
		ADD_CASE_DIAGNOSE = Url + "addCaseDiagnose";// 添加诊断
		ADD_CASE_MEDICAL = Url + "addCaseMedical";// 添加处方
		GET_CASE_COMPLAINT_LIST = Url + "getCaseComplaintList";// 获取主诉列表
		GET_CASE_HISTORY_LIST = Url + "getCaseHistoryList";// 获取现病史列表
		GET_CASE_EXPERIENCE_LIST = Url + "getCaseExperienceList";// 获取既往史列表
		GET_CASE_FAMILY_LIST = Url + "getCaseFamilyList";// 获取家族史列表
		GET_CASE_DIAGNOSE_LIST = Url + "getCaseDiagnoseList";// 获取诊断列表
		GET_CASE_MEDICAL_LIST = Url + "getCaseMedicalList";// 获取处方列表
		DEL_CASE_COMPLAINT = Url + "delCaseComplaint";// 删除主诉
		DEL_CASE_HISTORY = Url + "delCaseHistory";// 删除现病史
		DEL_CASE_EXPERIENCE = Url + "delCaseExperience";// 删除既往史
		DEL_CASE_FAMILY = Url + "delCaseFamily";// 删除家族史
		DEL_CASE_DIAGNOSE = Url + "delCaseDiagnose";// 删除诊断
		DEL_CASE_MEDICAL = Url + "delCaseMedical";// 删除处方
		UPDATE_CASE_COMPLAINT = Url + "updateCaseComplaint";// 更新主诉
		ADD_COURSE_TITLE = Url + "addCourseTitle";// 添加课程标题
		GET_COURSE_TITLE_LIST = Url + "getCourseTitleList";// 获取课程标题列表
		GET_COURSE_DETAIL = Url + "getCourseDetail";// 获取课程详情
		DEL_COURSE = Url + "delCourse";// 删除课程
		DEL_COURSE_MEDIA = Url + "delCourseMedia";// 删除课程视频
		UPDATE_COURSE = Url + "updateCourse";// 更新课程
		ADD_CASE_MARRIAGE = Url + "addCaseMarriage";// 添加婚育史
		GET_CASE_MARRIAGE_LIST = Url + "getCaseMarriageList";// 获取婚育史列表
		ADD_CASE_ALLERGY = Url + "addCaseAllergy";// 添加过敏史
		GET_CASE_ALLERGY_LIST = Url + "getCaseAllergyList";// 获取过敏史列表
		DEL_CASE_MARRIAGE = Url + "delCaseMarriage";// 删除婚育史
		DEL_CASE_ALLERGY = Url + "delCaseAllergy";// 删除过敏史
		ADD_COURSE_MEDIA = Url + "addCourseMedia";// 添加课程视频
		ADD_CASE_MEDIA = Url + "addCaseMedia";// 添加本次病历视频
		DEL_CASE_MEDIA = Url + "delCaseMedia";// 删除本次病历视频
		UPDATE_CASE_HISTORY = Url + "updateCaseHistory";// 更新现病史
		UPDATE_CASE_FAMILY = Url + "updateCaseFamily";// 更新家族史
		// updateCaseAllergy and UPDATE_CASE_ALLERGY, three lines below, are both reassigned here
		// from the same literal, so they stay equal after each call.
		updateCaseAllergy = Url + "updateCaseAllergy";// 更新过敏史
		UPDATE_CASE_MARRIAGE = Url + "updateCaseMarriage";// 更新婚育史
		UPDATE_CASE_EXPERIENCE = Url + "updateCaseExperience";// 更新既往史
		UPDATE_CASE_ALLERGY = Url + "updateCaseAllergy";// 更新过敏史
		UPDATE_CASE_MEDICAL = Url + "updateCaseMedical";// 更新处方
		GET_DEFAULT_SHOW_ORGANIZATION = Url + "getDefaultShowOrganization";// 获取默认科室信息
		GET_ORGANIZATION_HOME_PAGEINFO = Url + "getOrganizationHomePageInfo";// 获取默认首页化信息
		GET_ORGANIZATION_DETAIL_HOMEPAGE = Url + "getOrganizationDetailHomePage";// 获取科室详情页化
		GET_ORGANIZATION_PATIENT_DETAIL = Url + "getOrganizationPatientDetail";// 获取科室病历详情页
		ADD_TAG_TO_PATIENT = Url + "addTagToPatient";// 给病历添加标签
		GET_ORGANIZATION_TAG_LIST = Url + "getOrganizationTagList";// 获取科室标签列表
		DEL_ORGANIZATION_PATIENT_TAG = Url + "delOrganizationPatientTag";// 删除病历标签关联
		CHANGE_ORGANIZATION_COLLECT_STATUS = Url + "changeOrganizationCollectStatus";// 收藏病历
		SEND_ORGANIZATION_MULTI_ARTICLE = Url + "sendOrganizationMultiArticle";// 发送多篇文章
		// Last reassignment. A field added to the declarations also needs a line in this method.
		// Without one, it keeps the address built at class load, even after IMG_URL has changed
		// and this method has run.
		GET_LSVISIT_LIST_SZWQ = Url + "getLsVisitListSzwq";// 获取病历随访列表
	}

	
}
