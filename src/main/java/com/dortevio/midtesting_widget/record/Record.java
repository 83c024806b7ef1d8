/*
 * Holds one answer record for an exercise and turns it into a URL-style query string for upload.
 * The constructor fills in the user id, device id, product name, role and a minute-resolution
 * timestamp from the environment. Callers then fill the question-specific fields through the
 * setters before calling createNetArgs. toString lists every field unencoded.
 */
package com.dortevio.midtesting_widget.record;

import android.content.Context;
import android.net.Uri;

import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.usercenter.UserInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Record implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized Records readable by this class while the field
	 * layout stays compatible; changing it makes older serialized streams fail to load.
	 */
	private static final long serialVersionUID = 6584700670840054769L;

	private String userid;// 用户id

	private String appname;// 学科名称

	private String modulename;// 业务名称

	private String questionid;// 习题id

	private String answer;// 用户答案（未答：空，其它：答案）

	private int correctflag;// 答案是否正确

	private int from;

	private String machineno;// 设备id

	private String prodname;// 产品名（产品简称）

	private String date;// 记录时间，格式 yyyy-MM-dd HH:mm

	/**
	 * Defaults to 0; createNetArgs sends it only while it is zero or more, so a negative value
	 * drops the times pair.
	 */
	private int times;// 用户重做的次数

	private String errorreason;// 用户选择的错误原因

	private String kpids;// 关联的知识点

	private String userscore;// 用户得分值

	private int role;// 1：表示为老师用户 0：普通学生用户
	
	/**
	 * Reads the user id, device id and product name when the object is created, so a Record
	 * reflects whoever is logged in at creation, not at sending. role becomes 1 only when UserInfo
	 * reports type 2; any other type, including a logged-out user, gives 0.
	 */
	public Record(Context context) {
		UserInfo uinfo = new UserInfo(context);
		this.userid = KnowledgeConfig.getInstance().getUserId();
		this.machineno = TestConstantUtil.getDevicesId();

		this.prodname = TestConstantUtil.getProductName();

		if (uinfo.getType() == 2) {
			// 教师用户
			role = 1;
		} else {
			// 学生用户或未登录
			role = 0;
		}

		// Uses the device default locale and minute resolution, so two records made within the
		// same minute carry the same date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.getDefault());
		Date date = new Date(System.currentTimeMillis());
		this.date = sdf.format(date);

	}

	/**
	 * Builds "key=value" pairs joined by '&'. A null String field is left out, while correctflag,
	 * from and role are always sent. Only appname, modulename, answer, prodname, date and
	 * errorreason go through Uri.encode; every other value is appended as it is.
	 */
	public String createNetArgs(){
		StringBuffer sb = new StringBuffer();
		if (null != userid) {
			sb.append("&userid=");
			sb.append(userid);
		}
		if (null != appname) {
			sb.append("&appname=");
			sb.append(Uri.encode(appname));
		}
		if (null != modulename) {
			sb.append("&modulename=");
			sb.append( Uri.encode(modulename));
		}
		if (null != questionid) {
			sb.append("&questionid=");
			sb.append(questionid);
		}
		// Unlike the other strings, an empty answer is dropped as well as a null one, so an
		// unanswered question sends no answer pair.
		if (null != answer && answer.length() > 0) {
			sb.append("&answer=");
			sb.append(Uri.encode(this.answer));
		}
		// correctflag and from have no null state and are sent even if never set, as 0.
		sb.append("&correctflag=");
		sb.append(correctflag);

		sb.append("&from=");
		sb.append(from);
		
		if (null != this.machineno) {
			sb.append("&machineno=");
			sb.append(this.machineno);

		}

		
		if (null != this.prodname) {
			sb.append("&prodname=");
			sb.append(Uri.encode(this.prodname));

		}

		
		if (null != this.date) {
			sb.append("&date=");
			sb.append(Uri.encode(this.date));

		}
		
		if (times >= 0) {
			sb.append("&times=");
			sb.append(times);
		}

		if (null != errorreason) {
			sb.append("&errorreason=");
			sb.append(Uri.encode(errorreason));
		}
		if (kpids != null) {
			sb.append("&kpids=");
			sb.append(kpids);
		}

		if (null != userscore) {
			sb.append("&userscore=");
			sb.append(userscore);
		}

		sb.append("&role=");
		sb.append(role);
		
		// Each pair is written with a leading '&', so the first one is stripped; e.g. with userid
		// u1 the result starts "userid=u1&...". correctflag is always appended, so the string is
		// never empty here.
		String str = sb.toString();
		if (str.startsWith("&")) {
			str = str.substring(1);
		}
		return str;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setModulename(String modulename) {
		this.modulename = modulename;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setCorrectflag(int correctflag) {
		this.correctflag = correctflag;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public void setErrorreason(String errorreason) {
		this.errorreason = errorreason;
	}

	public void setKpids(String kpids) {
		this.kpids = kpids;
	}

	public void setUserscore(String userscore) {
		this.userscore = userscore;
	}

	public String getUserid() {
		return userid;
	}

	public String getAppname() {
		return appname;
	}

	public String getModulename() {
		return modulename;
	}

	public String getQuestionid() {
		return questionid;
	}

	public String getAnswer() {
		return answer;
	}

	public int getCorrectflag() {
		return correctflag;
	}

	public int getFrom() {
		return from;
	}

	public String getMachineno() {
		return machineno;
	}

	public String getProdname() {
		return prodname;
	}

	public String getDate() {
		return date;
	}

	public int getTimes() {
		return times;
	}

	public String getErrorreason() {
		return errorreason;
	}

	public String getKpids() {
		return kpids;
	}

	public String getUserscore() {
		return userscore;
	}

	
	public int getRole() {
		return role;
	}

	@Override
	public String toString() {
		return "Record [userid=" + userid + ", appname=" + appname
				+ ", modulename=" + modulename + ", questionid=" + questionid
				+ ", answer=" + answer + ", correctflag=" + correctflag
				+ ", from=" + from + ", machineno=" + machineno + ", prodname="
				+ prodname + ", date=" + date + ", times=" + times
				+ ", errorreason=" + errorreason + ", kpids=" + kpids
				+ ", userscore=" + userscore + ", role=" + role + "]";
	}

	

}
