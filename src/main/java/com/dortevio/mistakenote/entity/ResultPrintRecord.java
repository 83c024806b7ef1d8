/*
 * Models a print-record reply: value holds a PrintRecord with a total page count and a list of
 * PrintItem entries. PrintItem holds reply fields plus some marked local, counts two items equal
 * when their ids match, and orders items by time string, highest string first. Its file URL lives
 * in two fields, fileUrl and file_url, which setFileUrl fills together and getFileUrl reconciles.
 */
package com.dortevio.mistakenote.entity;

import android.text.TextUtils;

import com.dortevio.mistakenote.util.Utils;

import java.io.Serializable;
import java.util.List;

public class ResultPrintRecord extends ResultBase
{
	private PrintRecord value;

	public PrintRecord getValue() {
		return value;
	}

	public void setValue(PrintRecord value) {
		this.value = value;
	}
	
	public static class PrintRecord {
		private int totalPage;
		public int getTotalPage() {
			return totalPage;
		}
		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}
		public List<PrintItem> getData() {
			return data;
		}
		public void setData(List<PrintItem> data) {
			this.data = data;
		}
		private List<PrintItem> data;
		
		public static class PrintItem implements Serializable, Cloneable, Comparable<PrintItem>
		{
			private int needSimilar;
			private int similarCount;
			//名称
			private String name;
			
			private int correctFlag;
			
			public int getNeedSimilar()
			{return needSimilar;}
			
			public void setNeedSimilar(int needSimilar)
			{this.needSimilar = needSimilar;}
			
			public int getSimilarCount()
			{return similarCount;}
			
			public void setSimilarCount(int similarCount)
			{this.similarCount = similarCount;}
			
			public String getName()
			{return name;}
			
			public void setName(String name)
			{this.name = name;}
			
			
			public int getCorrectFlag()
			{return correctFlag;}
			
			public void setCorrectFlag(int correctFlag)
			{this.correctFlag = correctFlag;}
			
			
			public String getQuestioncodes() {
				return questioncodes;
			}

			public void setQuestioncodes(String questioncodes) {
				this.questioncodes = questioncodes;
			}

			private String questioncodes;
			
			public String getFlags() {
				return flags;
			}

			public void setFlags(String flags) {
				this.flags = flags;
			}

			private String flags;
			
			/**
			 * The only key for equals and hashCode, so two items with the same id but different
			 * names or URLs count as duplicates in a set or map.
			 */
			private int id;
			private String fileUrl;
			
			private String date;
			
			private String time;
			
			private int status;
			
			private int count;
			
			//本地
			private int choosePrintState;
			
			private int userId;
			
			private int choosePrinterType;

			public int getId() {
				return id;
			}
			public void setId(int id) {
				this.id = id;
			}
			/**
			 * Returns fileUrl unless it is null or empty, in which case file_url is used if it has
			 * text; e.g. fileUrl "" and file_url "a.pdf" gives "a.pdf", while both empty gives
			 * fileUrl back as it is.
			 */
			public String getFileUrl() {
				String strFileUrl = fileUrl;
				if(TextUtils.isEmpty(fileUrl)&& !TextUtils.isEmpty(file_url))
				{
					strFileUrl = file_url;
				}
				
				return strFileUrl;
			}
			public void setFileUrl(String fileUrl) {
				// Writes both fields, so a later getFile_url returns the same value; setFile_url
				// alone leaves fileUrl untouched.
				this.fileUrl = fileUrl;
				file_url = fileUrl;
			}
			public String getDate() {
					return date;
			}
			public void setDate(String date) {
				this.date = date;
			}
			public String getTime() {
				return time;
			}
			public void setTime(String time) {
				this.time = time;
			}
			public int getCount() {
				return count;
			}
			public void setCount(int count) {
				this.count = count;
			}
			public int getStatus() {
				return status;
			}
			public void setStatus(int status) {
				this.status = status;
			}
			
			//本地 
			public int getChoosePrintState() {
				return choosePrintState;
			}
			public void setChoosePrintState(int choosePrintState) {
				this.choosePrintState = choosePrintState;
			}
			public int getChoosePrinterType() {
				return choosePrinterType;
			}
			
			public void setChoosePrinterType(int choosePrinterType) {
				this.choosePrinterType = choosePrinterType;
			}
			
			private String file_url;

			public String getFile_url() {
				return file_url;
			}

			public void setFile_url(String file_url) {
				this.file_url = file_url;
			}

			public int getUserId() {
				return userId;
			}

			public void setUserId(int userId) {
				this.userId = userId;
			}
			
			
			@Override
			public boolean equals(Object o)
			{
				if (o instanceof PrintItem)
				{
					if(o == null)
					{
						return false;
					}
					
					// Only id is compared, which matches hashCode returning that same id.
					if(this.id == ((PrintItem)o).id)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
				else
				{
					return false;
				}
			}
			@Override
			public int hashCode()
			{
				return id;
			}
			@Override
			public Object clone() throws CloneNotSupportedException
			{
				// Object.clone copies each field value, so the string fields of the copy point to
				// the same String objects.
				return super.clone();
			}
			@Override
			public int compareTo(PrintItem another)
			{
				// A null argument returns 1, so this item sorts after null.
				if(another == null)
				{
					return 1;
				}
				
				// The argument order is reversed, so higher time strings come first: with
				// this.time "10:05" and another.time "09:30", the comparison is lexical, the
				// result is negative, and this item sorts ahead.
				return Utils.getNullOrNil(another.getTime()).compareTo(Utils.getNullOrNil(time));
			}
			
		}
	}
}
