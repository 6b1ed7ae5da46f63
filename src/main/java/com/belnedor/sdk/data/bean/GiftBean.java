/*
 * Holds a gift listing as plain mutable data: a count plus two lists of ItemBean entries, each
 * item carrying seven values. Nothing is computed or checked, so every value stays as last set:
 * null lists and a zero count until then.
 */
package com.belnedor.sdk.data.bean;

import java.util.List;

public class GiftBean {

	/**
	 * The count is stored on its own, and no setter updates it from the lists, so it can differ
	 * from their combined size.
	 */
	private int all_pack_count;
	private List<ItemBean> putong;
	private List<ItemBean> tongyong;

	public int getAll_pack_count() {
		return all_pack_count;
	}

	public void setAll_pack_count(int all_pack_count) {
		this.all_pack_count = all_pack_count;
	}

	public List<ItemBean> getPutong() {
		return putong;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list are seen
	 * through getPutong.
	 */
	public void setPutong(List<ItemBean> putong) {
		this.putong = putong;
	}

	public List<ItemBean> getTongyong() {
		return tongyong;
	}

	public void setTongyong(List<ItemBean> tongyong) {
		this.tongyong = tongyong;
	}

	/**
	 * The nested class is static, so items can be built without a GiftBean, and endtime stays a
	 * raw string that is never parsed here.
	 */
	public static class ItemBean {
		private String pack_card;
		private int packid;
		private String packname;
		private String packuse;
		private String endtime;
		private String packcate;
		private String packcatename;

		public String getPack_card() {
			return pack_card;
		}

		public void setPack_card(String pack_card) {
			this.pack_card = pack_card;
		}

		public int getPackid() {
			return packid;
		}

		public void setPackid(int packid) {
			this.packid = packid;
		}

		public String getPackname() {
			return packname;
		}

		public void setPackname(String packname) {
			this.packname = packname;
		}

		public String getPackuse() {
			return packuse;
		}

		public void setPackuse(String packuse) {
			this.packuse = packuse;
		}

		public String getEndtime() {
			return endtime;
		}

		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}

		public String getPackcate() {
			return packcate;
		}

		public void setPackcate(String packcate) {
			this.packcate = packcate;
		}

		public String getPackcatename() {
			return packcatename;
		}

		public void setPackcatename(String packcatename) {
			this.packcatename = packcatename;
		}

	}
}
