/*
 * Holds a fixed in-memory country table and a second table of vehicle registration codes, both
 * built once in the static initializer. The table links ISO 3166 two-letter and three-letter
 * codes, a flag drawable and a display name. The static block fills the list first, then the
 * car-code map, then derives the ISO3-to-ISO2 map, the ISO2-to-ISO3 map and a name-sorted map from
 * the list, so every static method sees complete data. Lookups by ISO3 either hit those maps or
 * scan the list in order. The special code "*" yields a fresh "all countries" item whose icon
 * depends on the color theme and ResourceManager. A country's numeric id is its position in the
 * list.
 */
package de.velravik.resource;

import de.velravik.android.api.DataSetCountry;
import de.velravik.android.api.Waypoint;
import de.velravik.gui.GUIHelper;
import de.velravik.maptrip.MaptripApplication;
import de.velravik.maptrip.R;
import de.velravik.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class contains country data. <br>
 * - country names<br>
 * - country flags<br>
 * - different country codes/ids 
 */
public class CountryData {

	/**
	 * All known countries
	 */
	private static List<CountryDataItem> list = new ArrayList<CountryDataItem>();

	/** Map country code ISO2 to simple car code */
	private static Map<String, String> mapCarCode;

	/** Map country code ISO3 to country code ISO2 */
	private static Map<String, String> mapIso3;

	/** Map country code ISO2 to country code ISO3 */
	private static Map<String, String> mapIso2;

	/**
	 * Helper saves a sorted String Map: key=ISO3 value=countryName; sort key by
	 * value
	 */
	private static Map<String, String> mapSort;

	static {
		// Order matters here. A country's position in this list is its id for getCountryId and
		// getISO3ById. When two entries share an ISO3 code, the list scan returns the earlier one
		// while the derived maps keep the later one. Each constructor call also resolves the
		// display name, so names follow the default display locale at the moment this class is
		// initialized.
		list.add(new CountryDataItem("af", "afg", R.drawable.ic_flag_af));
		list.add(new CountryDataItem("eg", "egy", R.drawable.ic_flag_eg));
		list.add(new CountryDataItem("ax", "ala", R.drawable.ic_flag_ax));
		list.add(new CountryDataItem("al", "alb", R.drawable.ic_flag_al));
		list.add(new CountryDataItem("dz", "dza", R.drawable.ic_flag_dz));
		list.add(new CountryDataItem("as", "asm", R.drawable.ic_flag_as));
		list.add(new CountryDataItem("vi", "vir", R.drawable.ic_flag_vi));
		list.add(new CountryDataItem("ad", "and", R.drawable.ic_flag_ad));
		list.add(new CountryDataItem("ao", "ago", R.drawable.ic_flag_ao));
		list.add(new CountryDataItem("ai", "aia", R.drawable.ic_flag_ai));
		list.add(new CountryDataItem("aq", "ata", R.drawable.ic_flag_aq));
		list.add(new CountryDataItem("ag", "atg", R.drawable.ic_flag_ag));
		list.add(new CountryDataItem("gq", "gnq", R.drawable.ic_flag_gq));
		list.add(new CountryDataItem("ar", "arg", R.drawable.ic_flag_ar));
		list.add(new CountryDataItem("am", "arm", R.drawable.ic_flag_am));
		list.add(new CountryDataItem("aw", "abw", R.drawable.ic_flag_aw));
		list.add(new CountryDataItem("az", "aze", R.drawable.ic_flag_az));
		list.add(new CountryDataItem("et", "eth", R.drawable.ic_flag_et));
		list.add(new CountryDataItem("au", "aus", R.drawable.ic_flag_au));
		list.add(new CountryDataItem("bs", "bhs", R.drawable.ic_flag_bs));
		list.add(new CountryDataItem("bh", "bhr", R.drawable.ic_flag_bh));
		list.add(new CountryDataItem("bd", "bgd", R.drawable.ic_flag_bd));
		list.add(new CountryDataItem("bb", "brb", R.drawable.ic_flag_bb));
		list.add(new CountryDataItem("by", "blr", R.drawable.ic_flag_by));
		list.add(new CountryDataItem("be", "bel", R.drawable.ic_flag_be));
		list.add(new CountryDataItem("bz", "blz", R.drawable.ic_flag_bz));
		list.add(new CountryDataItem("bj", "ben", R.drawable.ic_flag_bj));
		list.add(new CountryDataItem("bm", "bmu", R.drawable.ic_flag_bm));
		list.add(new CountryDataItem("bt", "btn", R.drawable.ic_flag_bt));
		list.add(new CountryDataItem("bo", "bol", R.drawable.ic_flag_bo));
		list.add(new CountryDataItem("bq", "bes", R.drawable.ic_flag_bq));
		list.add(new CountryDataItem("ba", "bih", R.drawable.ic_flag_ba));
		list.add(new CountryDataItem("bw", "bwa", R.drawable.ic_flag_bw));
		list.add(new CountryDataItem("bv", "bvt", R.drawable.ic_flag_bv));
		list.add(new CountryDataItem("br", "bra", R.drawable.ic_flag_br));
		list.add(new CountryDataItem("vg", "vgb", R.drawable.ic_flag_vg));
		list.add(new CountryDataItem("io", "iot", R.drawable.ic_flag_io));
		list.add(new CountryDataItem("bn", "brn", R.drawable.ic_flag_bn));
		list.add(new CountryDataItem("bg", "bgr", R.drawable.ic_flag_bg));
		list.add(new CountryDataItem("bf", "bfa", R.drawable.ic_flag_bf));
		list.add(new CountryDataItem("bi", "bdi", R.drawable.ic_flag_bi));
		list.add(new CountryDataItem("cl", "chl", R.drawable.ic_flag_cl));
		list.add(new CountryDataItem("cn", "chn", R.drawable.ic_flag_cn));
		list.add(new CountryDataItem("ck", "cok", R.drawable.ic_flag_ck));
		list.add(new CountryDataItem("cr", "cri", R.drawable.ic_flag_cr));
		list.add(new CountryDataItem("ci", "civ", R.drawable.ic_flag_ci));
		list.add(new CountryDataItem("cw", "cuw", R.drawable.ic_flag_cw));
		list.add(new CountryDataItem("dk", "dnk", R.drawable.ic_flag_dk));
		list.add(new CountryDataItem("de", "deu", R.drawable.ic_flag_de));
		list.add(new CountryDataItem("dm", "dma", R.drawable.ic_flag_dm));
		list.add(new CountryDataItem("do", "dom", R.drawable.ic_flag_do));
		list.add(new CountryDataItem("dj", "dji", R.drawable.ic_flag_dj));
		list.add(new CountryDataItem("ec", "ecu", R.drawable.ic_flag_ec));
		list.add(new CountryDataItem("sv", "slv", R.drawable.ic_flag_sv));
		list.add(new CountryDataItem("er", "eri", R.drawable.ic_flag_er));
		list.add(new CountryDataItem("ee", "est", R.drawable.ic_flag_ee));
		list.add(new CountryDataItem("fk", "flk", R.drawable.ic_flag_fk));
		list.add(new CountryDataItem("fo", "fro", R.drawable.ic_flag_fo));
		list.add(new CountryDataItem("fj", "fji", R.drawable.ic_flag_fj));
		list.add(new CountryDataItem("fi", "fin", R.drawable.ic_flag_fi));
		list.add(new CountryDataItem("fr", "fra", R.drawable.ic_flag_fr));
		list.add(new CountryDataItem("gf", "guf", R.drawable.ic_flag_gf));
		list.add(new CountryDataItem("pf", "pyf", R.drawable.ic_flag_pf));
		list.add(new CountryDataItem("tf", "atf", R.drawable.ic_flag_tf));
		list.add(new CountryDataItem("ga", "gab", R.drawable.ic_flag_ga));
		list.add(new CountryDataItem("gm", "gmb", R.drawable.ic_flag_gm));
		list.add(new CountryDataItem("ge", "geo", R.drawable.ic_flag_ge));
		list.add(new CountryDataItem("gh", "gha", R.drawable.ic_flag_gh));
		list.add(new CountryDataItem("gi", "gib", R.drawable.ic_flag_gi));
		list.add(new CountryDataItem("gd", "grd", R.drawable.ic_flag_gd));
		list.add(new CountryDataItem("gr", "grc", R.drawable.ic_flag_gr));
		list.add(new CountryDataItem("gl", "grl", R.drawable.ic_flag_gl));
		list.add(new CountryDataItem("gp", "glp", R.drawable.ic_flag_gp));
		list.add(new CountryDataItem("gu", "gum", R.drawable.ic_flag_gu));
		list.add(new CountryDataItem("gt", "gtm", R.drawable.ic_flag_gt));
		list.add(new CountryDataItem("gg", "ggy", R.drawable.ic_flag_gg));
		list.add(new CountryDataItem("gn", "gin", R.drawable.ic_flag_gn));
		list.add(new CountryDataItem("gw", "gnb", R.drawable.ic_flag_gw));
		list.add(new CountryDataItem("gy", "guy", R.drawable.ic_flag_gy));
		list.add(new CountryDataItem("ht", "hti", R.drawable.ic_flag_ht));
		list.add(new CountryDataItem("hm", "hmd", R.drawable.ic_flag_hm));
		list.add(new CountryDataItem("hn", "hnd", R.drawable.ic_flag_hn));
		list.add(new CountryDataItem("hk", "hkg", R.drawable.ic_flag_hk));
		list.add(new CountryDataItem("in", "ind", R.drawable.ic_flag_in));
		list.add(new CountryDataItem("id", "idn", R.drawable.ic_flag_id));
		list.add(new CountryDataItem("im", "imn", R.drawable.ic_flag_im));
		list.add(new CountryDataItem("iq", "irq", R.drawable.ic_flag_iq));
		list.add(new CountryDataItem("ir", "irn", R.drawable.ic_flag_ir));
		list.add(new CountryDataItem("ie", "irl", R.drawable.ic_flag_ie));
		list.add(new CountryDataItem("is", "isl", R.drawable.ic_flag_is));
		list.add(new CountryDataItem("il", "isr", R.drawable.ic_flag_il));
		list.add(new CountryDataItem("it", "ita", R.drawable.ic_flag_it));
		list.add(new CountryDataItem("jm", "jam", R.drawable.ic_flag_jm));
		list.add(new CountryDataItem("jp", "jpn", R.drawable.ic_flag_jp));
		list.add(new CountryDataItem("ye", "yem", R.drawable.ic_flag_ye));
		list.add(new CountryDataItem("je", "jey", R.drawable.ic_flag_je));
		list.add(new CountryDataItem("jo", "jor", R.drawable.ic_flag_jo));
		list.add(new CountryDataItem("ky", "cym", R.drawable.ic_flag_ky));
		list.add(new CountryDataItem("kh", "khm", R.drawable.ic_flag_kh));
		list.add(new CountryDataItem("cm", "cmr", R.drawable.ic_flag_cm));
		list.add(new CountryDataItem("ca", "can", R.drawable.ic_flag_ca));
		list.add(new CountryDataItem("cv", "cpv", R.drawable.ic_flag_cv));
		list.add(new CountryDataItem("kz", "kaz", R.drawable.ic_flag_kz));
		list.add(new CountryDataItem("qa", "qat", R.drawable.ic_flag_qa));
		list.add(new CountryDataItem("ke", "ken", R.drawable.ic_flag_ke));
		list.add(new CountryDataItem("kg", "kgz", R.drawable.ic_flag_kg));
		list.add(new CountryDataItem("ki", "kir", R.drawable.ic_flag_ki));
		list.add(new CountryDataItem("cc", "cck", R.drawable.ic_flag_cc));
		list.add(new CountryDataItem("co", "col", R.drawable.ic_flag_co));
		list.add(new CountryDataItem("km", "com", R.drawable.ic_flag_km));
		list.add(new CountryDataItem("cd", "cod", R.drawable.ic_flag_cd));
		list.add(new CountryDataItem("cg", "cog", R.drawable.ic_flag_cg));
		list.add(new CountryDataItem("kp", "prk", R.drawable.ic_flag_kp));
		list.add(new CountryDataItem("kr", "kor", R.drawable.ic_flag_kr));
		list.add(new CountryDataItem("hr", "hrv", R.drawable.ic_flag_hr));
		list.add(new CountryDataItem("cu", "cub", R.drawable.ic_flag_cu));
		list.add(new CountryDataItem("kw", "kwt", R.drawable.ic_flag_kw));
		list.add(new CountryDataItem("la", "lao", R.drawable.ic_flag_la));
		list.add(new CountryDataItem("ls", "lso", R.drawable.ic_flag_ls));
		list.add(new CountryDataItem("lv", "lva", R.drawable.ic_flag_lv));
		list.add(new CountryDataItem("lb", "lbn", R.drawable.ic_flag_lb));
		list.add(new CountryDataItem("lr", "lbr", R.drawable.ic_flag_lr));
		list.add(new CountryDataItem("ly", "lby", R.drawable.ic_flag_ly));
		list.add(new CountryDataItem("li", "lie", R.drawable.ic_flag_li));
		list.add(new CountryDataItem("lt", "ltu", R.drawable.ic_flag_lt));
		list.add(new CountryDataItem("lu", "lux", R.drawable.ic_flag_lu));
		list.add(new CountryDataItem("mo", "mac", R.drawable.ic_flag_mo));
		list.add(new CountryDataItem("mg", "mdg", R.drawable.ic_flag_mg));
		list.add(new CountryDataItem("mw", "mwi", R.drawable.ic_flag_mw));
		list.add(new CountryDataItem("my", "mys", R.drawable.ic_flag_my));
		list.add(new CountryDataItem("mv", "mdv", R.drawable.ic_flag_mv));
		list.add(new CountryDataItem("ml", "mli", R.drawable.ic_flag_ml));
		list.add(new CountryDataItem("mt", "mlt", R.drawable.ic_flag_mt));
		list.add(new CountryDataItem("ma", "mar", R.drawable.ic_flag_ma));
		list.add(new CountryDataItem("mh", "mhl", R.drawable.ic_flag_mh));
		list.add(new CountryDataItem("mq", "mtq", R.drawable.ic_flag_mq));
		list.add(new CountryDataItem("mr", "mrt", R.drawable.ic_flag_mr));
		list.add(new CountryDataItem("mu", "mus", R.drawable.ic_flag_mu));
		list.add(new CountryDataItem("yt", "myt", R.drawable.ic_flag_yt));
		list.add(new CountryDataItem("mk", "mkd", R.drawable.ic_flag_mk));
		list.add(new CountryDataItem("mx", "mex", R.drawable.ic_flag_mx));
		list.add(new CountryDataItem("fm", "fsm", R.drawable.ic_flag_fm));
		list.add(new CountryDataItem("md", "mda", R.drawable.ic_flag_md));
		list.add(new CountryDataItem("mc", "mco", R.drawable.ic_flag_mc));
		list.add(new CountryDataItem("mn", "mng", R.drawable.ic_flag_mn));
		list.add(new CountryDataItem("me", "mne", R.drawable.ic_flag_me));
		list.add(new CountryDataItem("ms", "msr", R.drawable.ic_flag_ms));
		list.add(new CountryDataItem("mz", "moz", R.drawable.ic_flag_mz));
		list.add(new CountryDataItem("mm", "mmr", R.drawable.ic_flag_mm));
		list.add(new CountryDataItem("na", "nam", R.drawable.ic_flag_na));
		list.add(new CountryDataItem("nr", "nru", R.drawable.ic_flag_nr));
		list.add(new CountryDataItem("np", "npl", R.drawable.ic_flag_np));
		list.add(new CountryDataItem("nc", "ncl", R.drawable.ic_flag_nc));
		list.add(new CountryDataItem("nz", "nzl", R.drawable.ic_flag_nz));
		list.add(new CountryDataItem("ni", "nic", R.drawable.ic_flag_ni));
		list.add(new CountryDataItem("nl", "nld", R.drawable.ic_flag_nl));
		list.add(new CountryDataItem("ne", "ner", R.drawable.ic_flag_ne));
		list.add(new CountryDataItem("ng", "nga", R.drawable.ic_flag_ng));
		list.add(new CountryDataItem("nu", "niu", R.drawable.ic_flag_nu));
		list.add(new CountryDataItem("mp", "mnp", R.drawable.ic_flag_mp));
		list.add(new CountryDataItem("nf", "nfk", R.drawable.ic_flag_nf));
		list.add(new CountryDataItem("no", "nor", R.drawable.ic_flag_no));
		list.add(new CountryDataItem("om", "omn", R.drawable.ic_flag_om));
		list.add(new CountryDataItem("at", "aut", R.drawable.ic_flag_at));
		list.add(new CountryDataItem("tl", "tls", R.drawable.ic_flag_tl));
		list.add(new CountryDataItem("pk", "pak", R.drawable.ic_flag_pk));
		list.add(new CountryDataItem("ps", "pse", R.drawable.ic_flag_ps));
		list.add(new CountryDataItem("pw", "plw", R.drawable.ic_flag_pw));
		list.add(new CountryDataItem("pa", "pan", R.drawable.ic_flag_pa));
		list.add(new CountryDataItem("pg", "png", R.drawable.ic_flag_pg));
		list.add(new CountryDataItem("py", "pry", R.drawable.ic_flag_py));
		list.add(new CountryDataItem("pe", "per", R.drawable.ic_flag_pe));
		list.add(new CountryDataItem("ph", "phl", R.drawable.ic_flag_ph));
		list.add(new CountryDataItem("pn", "pcn", R.drawable.ic_flag_pn));
		list.add(new CountryDataItem("pl", "pol", R.drawable.ic_flag_pl));
		list.add(new CountryDataItem("pt", "prt", R.drawable.ic_flag_pt));
		list.add(new CountryDataItem("pr", "pri", R.drawable.ic_flag_pr));
		list.add(new CountryDataItem("re", "reu", R.drawable.ic_flag_re));
		list.add(new CountryDataItem("rw", "rwa", R.drawable.ic_flag_rw));
		list.add(new CountryDataItem("ro", "rou", R.drawable.ic_flag_ro));
		list.add(new CountryDataItem("ru", "rus", R.drawable.ic_flag_ru));
		list.add(new CountryDataItem("sb", "slb", R.drawable.ic_flag_sb));
		list.add(new CountryDataItem("bl", "blm", R.drawable.ic_flag_bl));
		list.add(new CountryDataItem("mf", "maf", R.drawable.ic_flag_mf));
		list.add(new CountryDataItem("zm", "zmb", R.drawable.ic_flag_zm));
		list.add(new CountryDataItem("ws", "wsm", R.drawable.ic_flag_ws));
		list.add(new CountryDataItem("sm", "smr", R.drawable.ic_flag_sm));
		list.add(new CountryDataItem("st", "stp", R.drawable.ic_flag_st));
		list.add(new CountryDataItem("sa", "sau", R.drawable.ic_flag_sa));
		list.add(new CountryDataItem("se", "swe", R.drawable.ic_flag_se));
		list.add(new CountryDataItem("ch", "che", R.drawable.ic_flag_ch));
		list.add(new CountryDataItem("sn", "sen", R.drawable.ic_flag_sn));
		list.add(new CountryDataItem("rs", "srb", R.drawable.ic_flag_rs));
		list.add(new CountryDataItem("sc", "syc", R.drawable.ic_flag_sc));
		list.add(new CountryDataItem("sl", "sle", R.drawable.ic_flag_sl));
		list.add(new CountryDataItem("zw", "zwe", R.drawable.ic_flag_zw));
		list.add(new CountryDataItem("sg", "sgp", R.drawable.ic_flag_sg));
		list.add(new CountryDataItem("sx", "sxm", R.drawable.ic_flag_sx));
		list.add(new CountryDataItem("sk", "svk", R.drawable.ic_flag_sk));
		list.add(new CountryDataItem("si", "svn", R.drawable.ic_flag_si));
		list.add(new CountryDataItem("so", "som", R.drawable.ic_flag_so));
		list.add(new CountryDataItem("es", "esp", R.drawable.ic_flag_es));
		list.add(new CountryDataItem("lk", "lka", R.drawable.ic_flag_lk));
		list.add(new CountryDataItem("sh", "shn", R.drawable.ic_flag_sh));
		list.add(new CountryDataItem("kn", "kna", R.drawable.ic_flag_kn));
		list.add(new CountryDataItem("lc", "lca", R.drawable.ic_flag_lc));
		list.add(new CountryDataItem("pm", "spm", R.drawable.ic_flag_pm));
		list.add(new CountryDataItem("vc", "vct", R.drawable.ic_flag_vc));
		list.add(new CountryDataItem("za", "zaf", R.drawable.ic_flag_za));
		list.add(new CountryDataItem("sd", "sdn", R.drawable.ic_flag_sd));
		list.add(new CountryDataItem("gs", "sgs", R.drawable.ic_flag_gs));
		list.add(new CountryDataItem("ss", "ssd", R.drawable.ic_flag_ss));
		list.add(new CountryDataItem("sr", "sur", R.drawable.ic_flag_sr));
		list.add(new CountryDataItem("sj", "sjm", R.drawable.ic_flag_sj));
		list.add(new CountryDataItem("sz", "swz", R.drawable.ic_flag_sz));
		list.add(new CountryDataItem("sy", "syr", R.drawable.ic_flag_sy));
		list.add(new CountryDataItem("tj", "tjk", R.drawable.ic_flag_tj));
		list.add(new CountryDataItem("tw", "twn", R.drawable.ic_flag_tw));
		list.add(new CountryDataItem("tz", "tza", R.drawable.ic_flag_tz));
		list.add(new CountryDataItem("th", "tha", R.drawable.ic_flag_th));
		list.add(new CountryDataItem("tg", "tgo", R.drawable.ic_flag_tg));
		list.add(new CountryDataItem("tk", "tkl", R.drawable.ic_flag_tk));
		list.add(new CountryDataItem("to", "ton", R.drawable.ic_flag_to));
		list.add(new CountryDataItem("tt", "tto", R.drawable.ic_flag_tt));
		list.add(new CountryDataItem("td", "tcd", R.drawable.ic_flag_td));
		list.add(new CountryDataItem("cz", "cze", R.drawable.ic_flag_cz));
		list.add(new CountryDataItem("tn", "tun", R.drawable.ic_flag_tn));
		list.add(new CountryDataItem("tr", "tur", R.drawable.ic_flag_tr));
		list.add(new CountryDataItem("tm", "tkm", R.drawable.ic_flag_tm));
		list.add(new CountryDataItem("tc", "tca", R.drawable.ic_flag_tc));
		list.add(new CountryDataItem("tv", "tuv", R.drawable.ic_flag_tv));
		list.add(new CountryDataItem("ug", "uga", R.drawable.ic_flag_ug));
		list.add(new CountryDataItem("ua", "ukr", R.drawable.ic_flag_ua));
		list.add(new CountryDataItem("hu", "hun", R.drawable.ic_flag_hu));
		list.add(new CountryDataItem("um", "umi", R.drawable.ic_flag_um));
		list.add(new CountryDataItem("uy", "ury", R.drawable.ic_flag_uy));
		list.add(new CountryDataItem("uz", "uzb", R.drawable.ic_flag_uz));
		list.add(new CountryDataItem("vu", "vut", R.drawable.ic_flag_vu));
		list.add(new CountryDataItem("va", "vat", R.drawable.ic_flag_va));
		list.add(new CountryDataItem("ve", "ven", R.drawable.ic_flag_ve));
		list.add(new CountryDataItem("ae", "are", R.drawable.ic_flag_ae));
		list.add(new CountryDataItem("us", "usa", R.drawable.ic_flag_us));
		list.add(new CountryDataItem("gb", "gbr", R.drawable.ic_flag_gb));
		// This is the second entry with ISO3 "gbr". mapIso3 ends with "gbr" -> "uk" because this
		// put comes later, and mapIso2 keeps both "gb" and "uk" pointing to "gbr". The sort map
		// keeps this entry's name for "gbr", while getItemISO3("gbr") scans and returns the "gb"
		// entry first.
		list.add(new CountryDataItem("uk", "gbr", R.drawable.ic_flag_gb));
		list.add(new CountryDataItem("vn", "vnm", R.drawable.ic_flag_vn));
		list.add(new CountryDataItem("wf", "wlf", R.drawable.ic_flag_wf));
		list.add(new CountryDataItem("cx", "cxr", R.drawable.ic_flag_cx));
		list.add(new CountryDataItem("eh", "esh", R.drawable.ic_flag_eh));
		list.add(new CountryDataItem("cf", "caf", R.drawable.ic_flag_cf));
		list.add(new CountryDataItem("cy", "cyp", R.drawable.ic_flag_cy));
		
		// The ISO2 key is "xk" but the flag drawable is ic_flag_ks, so code lookups and flag
		// resources use different two-letter spellings for this entry.
		list.add(new CountryDataItem("xk", "xks", R.drawable.ic_flag_ks));
			
		//////// Generate Map: country code ISO2 to simple car code

		mapCarCode = new HashMap<String, String>();
		// Keys are lower-case ISO2 codes, matching the list, and values are upper-case car codes.
		// HashMap.put replaces an existing value, so where a key is put twice only the later line
		// counts.
		mapCarCode.put("at", "A");
		mapCarCode.put("af", "AFG");
		mapCarCode.put("ag", "AG");
		mapCarCode.put("al", "AL");
		mapCarCode.put("ad", "AND");
		mapCarCode.put("ao", "ANG");
		mapCarCode.put("am", "AM");
		mapCarCode.put("aw", "ARU");
		mapCarCode.put("au", "AUS");
		mapCarCode.put("ps", "AUT");
		mapCarCode.put("ax", "AX");
		mapCarCode.put("ai", "AXA");
		mapCarCode.put("az", "AZ");
		mapCarCode.put("be", "B");
		mapCarCode.put("bd", "BD");
		mapCarCode.put("bb", "BDS");
		mapCarCode.put("bf", "BF");
		mapCarCode.put("bg", "BG");
		mapCarCode.put("bt", "BHT");
		mapCarCode.put("ba", "BIH");
		mapCarCode.put("bj", "BJ");
		mapCarCode.put("bo", "BOL");
		mapCarCode.put("br", "BR");
		mapCarCode.put("bh", "BRN");
		mapCarCode.put("bn", "BRU");
		mapCarCode.put("bs", "BS");
		mapCarCode.put("bw", "BW");
		mapCarCode.put("by", "BY");
		mapCarCode.put("bz", "BZ");
		mapCarCode.put("cu", "C");
		mapCarCode.put("cm", "CAM");
		mapCarCode.put("ca", "CDN");
		mapCarCode.put("cd", "CGO");
		mapCarCode.put("ch", "CH");
		mapCarCode.put("cn", "CHN");
		mapCarCode.put("ci", "CI");
		mapCarCode.put("lk", "CL");
		mapCarCode.put("co", "CO");
		mapCarCode.put("km", "COM");
		mapCarCode.put("cr", "CR");
		mapCarCode.put("cv", "CV");
		mapCarCode.put("cy", "CY");
		mapCarCode.put("cz", "CZ");
		mapCarCode.put("de", "D");
		mapCarCode.put("dj", "DJI");
		mapCarCode.put("dk", "DK");
		mapCarCode.put("do", "DOM");
		mapCarCode.put("dz", "DZ");
		mapCarCode.put("es", "E");
		mapCarCode.put("ke", "EAK");
		mapCarCode.put("tz", "EAT");
		mapCarCode.put("ug", "EAU");
		mapCarCode.put("ec", "EC");
		mapCarCode.put("er", "ER");
		mapCarCode.put("sv", "ES");
		mapCarCode.put("ee", "EST");
		mapCarCode.put("eg", "ET");
		mapCarCode.put("et", "ETH");
		mapCarCode.put("fr", "F");
		mapCarCode.put("fi", "FIN");
		mapCarCode.put("fj", "FJI");
		mapCarCode.put("li", "FL");
		mapCarCode.put("fo", "FO");
		mapCarCode.put("fm", "FSM");
		mapCarCode.put("ga", "G");
		mapCarCode.put("gb", "GB");
		mapCarCode.put("gg", "GBG");
		mapCarCode.put("je", "GBJ");
		mapCarCode.put("im", "GBM");
		mapCarCode.put("gi", "GBZ");
		mapCarCode.put("gt", "GCA");
		mapCarCode.put("ge", "GE");
		mapCarCode.put("gh", "GH");
		mapCarCode.put("gq", "GQ");
		mapCarCode.put("gr", "GR");
		mapCarCode.put("gw", "GUB");
		mapCarCode.put("gn", "GUI");
		mapCarCode.put("gy", "GUY");
		mapCarCode.put("hu", "H");
		mapCarCode.put("hk", "HK");
		mapCarCode.put("hn", "HN");
		mapCarCode.put("hr", "HR");
		mapCarCode.put("it", "I");
		mapCarCode.put("il", "IL");
		mapCarCode.put("in", "IND");
		mapCarCode.put("ir", "IR");
		mapCarCode.put("ie", "IRL");
		mapCarCode.put("iq", "IRQ");
		mapCarCode.put("is", "IS");
		mapCarCode.put("jp", "J");
		mapCarCode.put("jm", "JA");
		mapCarCode.put("jo", "JOR");
		mapCarCode.put("kh", "K");
		mapCarCode.put("kn", "KAN");
		mapCarCode.put("ki", "KIR");
		mapCarCode.put("gl", "KN");
		mapCarCode.put("kp", "KP");
		mapCarCode.put("kg", "KS");
		mapCarCode.put("sa", "KSA");
		mapCarCode.put("kw", "KWT");
		mapCarCode.put("kz", "KZ");
		mapCarCode.put("lu", "L");
		mapCarCode.put("la", "LAO");
		mapCarCode.put("ly", "LAR");
		mapCarCode.put("lr", "LB");
		mapCarCode.put("ls", "LS");
		mapCarCode.put("lt", "LT");
		mapCarCode.put("lv", "LV");
		mapCarCode.put("ma", "MA");
		mapCarCode.put("my", "MAL");
		mapCarCode.put("mc", "MC");
		mapCarCode.put("md", "MD");
		mapCarCode.put("mx", "MEX");
		mapCarCode.put("mn", "MGL");
		mapCarCode.put("mh", "MH");
		mapCarCode.put("mk", "MK");
		mapCarCode.put("me", "MNE");
		mapCarCode.put("mz", "MOC");
		mapCarCode.put("mu", "MS");
		mapCarCode.put("mv", "MV");
		mapCarCode.put("mw", "MW");
		mapCarCode.put("mm", "MYA");
		mapCarCode.put("no", "N");
		// No list item has ISO2 "an", so no ISO3 code leads to this key through mapIso3 in
		// getCountryCodeByISO3.
		mapCarCode.put("an", "NA");
		mapCarCode.put("na", "NAM");
		mapCarCode.put("nr", "NAU");
		mapCarCode.put("nc", "NCL");
		mapCarCode.put("np", "NEP");
		mapCarCode.put("ng", "NGR");
		mapCarCode.put("ni", "NIC");
		mapCarCode.put("nl", "NL");
		mapCarCode.put("nz", "NZ");
		mapCarCode.put("om", "OM");
		mapCarCode.put("pt", "P");
		mapCarCode.put("pa", "PA");
		mapCarCode.put("pw", "PAL");
		mapCarCode.put("pe", "PE");
		mapCarCode.put("pk", "PK");
		mapCarCode.put("pl", "PL");
		mapCarCode.put("pg", "PNG");
		mapCarCode.put("pr", "PRI");
		mapCarCode.put("py", "PY");
		mapCarCode.put("qa", "Q");
		mapCarCode.put("ar", "RA");
		mapCarCode.put("bw", "RB");
		mapCarCode.put("tw", "RC");
		mapCarCode.put("cf", "RCA");
		mapCarCode.put("cg", "RCB");
		mapCarCode.put("cl", "RCH");
		mapCarCode.put("gn", "RG");
		mapCarCode.put("ht", "RH");
		mapCarCode.put("id", "RI");
		mapCarCode.put("mr", "RIM");
		mapCarCode.put("xk", "RKS");
		mapCarCode.put("lb", "RL");
		mapCarCode.put("mg", "RM");
		mapCarCode.put("ml", "RMM");
		mapCarCode.put("ne", "RN");
		mapCarCode.put("ro", "RO");
		mapCarCode.put("kr", "ROK");
		// This second put for "ro" replaces "RO", so getCountryCodeByISO3("rou") returns "RUM".
		mapCarCode.put("ro", "RUM");
		mapCarCode.put("uy", "ROU");
		mapCarCode.put("ph", "RP");
		mapCarCode.put("rs", "RS");
		mapCarCode.put("sm", "RSM");
		mapCarCode.put("tg", "RT");
		mapCarCode.put("bi", "RU");
		mapCarCode.put("ru", "RUS");
		mapCarCode.put("rw", "RWA");
		mapCarCode.put("se", "S");
		mapCarCode.put("sz", "SD");
		mapCarCode.put("sg", "SGP");
		mapCarCode.put("sk", "SK");
		mapCarCode.put("sl", "SLE");
		mapCarCode.put("si", "SLO");
		mapCarCode.put("sr", "SME");
		mapCarCode.put("mt", "S.M.O.M.");
		// Replaces the value from the line above, so "mt" ends mapped to "M" and
		// getCountryCodeByISO3("mlt") returns "M".
		mapCarCode.put("mt", "M");
		mapCarCode.put("sn", "SN");
		mapCarCode.put("so", "SO");
		mapCarCode.put("sb", "SOL");
		mapCarCode.put("rs", "SRB");
		mapCarCode.put("ss", "SSD");
		mapCarCode.put("st", "STP");
		mapCarCode.put("sd", "SUD");
		mapCarCode.put("sc", "SY");
		mapCarCode.put("sy", "SYR");
		mapCarCode.put("th", "T");
		mapCarCode.put("td", "TD");
		mapCarCode.put("tg", "TG");
		mapCarCode.put("tj", "TJ");
		mapCarCode.put("tl", "TL");
		mapCarCode.put("tm", "TM");
		mapCarCode.put("tn", "TN");
		mapCarCode.put("to", "TON");
		mapCarCode.put("tr", "TR");
		mapCarCode.put("tt", "TT");
		mapCarCode.put("tv", "TUV");
		mapCarCode.put("ua", "UA");
		mapCarCode.put("ae", "UAE");
		mapCarCode.put("us", "USA");
		// Gives the second "gbr" list entry a car code. mapIso3 resolves "gbr" to "uk", so
		// getCountryCodeByISO3("GBR") returns "GB" through this key.
		mapCarCode.put("uk", "GB");
		mapCarCode.put("uz", "UZ");
		mapCarCode.put("va", "V");
		mapCarCode.put("vu", "VAN");
		mapCarCode.put("vn", "VN");
		mapCarCode.put("gm", "WAG");
		mapCarCode.put("sl", "WAL");
		mapCarCode.put("ps", "WB");
		mapCarCode.put("dm", "WD");
		mapCarCode.put("gd", "WG");
		mapCarCode.put("lc", "WL");
		mapCarCode.put("ws", "WS");
		mapCarCode.put("eh", "WSA");
		mapCarCode.put("vc", "WV");
		mapCarCode.put("ye", "YEM");
		mapCarCode.put("ve", "YV");
		mapCarCode.put("zm", "Z");
		mapCarCode.put("za", "ZA");
		mapCarCode.put("zw", "ZW");

		//////// Map country codes

		// init both maps
		mapIso3 = new HashMap<String, String>();
		// Both maps are derived from list alone and the car codes are not consulted, so a list
		// entry without a car code still gets its ISO mappings.
		mapIso2 = new HashMap<String, String>();

		// fill maps, and fill sort helper map
		Map<String, String> sort = new HashMap<String, String>();
		// One pass over list fills all three maps. For a duplicated ISO3, the later item
		// overwrites the earlier one in sort and mapIso3, while mapIso2 keeps one key per ISO2.
		for (CountryDataItem city : list) {
			// The sort helper is keyed by ISO3, so entries sharing an ISO3 collapse to one row
			// before sorting by name.
			sort.put(city.getISO3(), city.getName());
			// map iso3 -> iso2
			mapIso3.put(city.getISO3(), city.getISO2());
			// map iso2 -> iso3
			mapIso2.put(city.getISO2(), city.getISO3());
		}

		// sort by country name
		mapSort = Util.sortByValues(sort, true);
	}

	/** Check if a given ISO3 country code is a valid country code */
	public static boolean checkValidISO3(String iso3) {
		// This is an exact, case-sensitive key test. Keys are lower case, so "deu" passes while
		// "DEU" and "*" fail. A null argument gives false, because HashMap accepts null in
		// lookups.
		return mapIso3.containsKey(iso3);
	}

	/** Return resource ID of country flag icon for a given country object */
	public static int getCountFlagResId(DataSetCountry country) {
		// Goes through the two-argument lookup, so the normal color theme is assumed and "*"
		// yields the ResourceManager icon or the grey fallback. Unknown codes give -1, the same
		// sentinel getCountryFlagRes uses.
		CountryDataItem item = CountryData.getItemISO3(country.country, false);
		if (item != null) {
			return item.getFlagRes();
		}
		return -1;
	}

	/** Return the simple car code given a country ISO3 code */
	public static String getCountryCodeByISO3(String iso3) {
		// Null gives an empty string instead of a lookup.
		if (iso3 == null) {
			return "";
		}
		// Lower-cases with Locale.ROOT so the result does not depend on the device language; "DEU"
		// becomes "deu".
		iso3 = String.valueOf(iso3).toLowerCase(Locale.ROOT);
		
		try {
			// A two-step lookup: ISO3 to ISO2 through mapIso3, then ISO2 to car code, e.g. "deu"
			// -> "de" -> "D". A known ISO3 whose ISO2 has no car code, such as "asm" -> "as",
			// returns null from the second get rather than the empty string.
			if (mapIso3.containsKey(iso3)) {
				// get simple car code 
				return mapCarCode.get(mapIso3.get(iso3));
			}
		} catch (Exception e) {
			// Any exception is printed and the method falls through to the empty-string result.
			e.printStackTrace();
		}
		
		// return empty string if code was not found
		return "";
	}

	/** Return resource ID of country flag icon for a given ISO3 country code */
	public static int getCountryFlagRes(String iso3, boolean isDefaultFlag) {
		// Reads the current theme from GUIHelper at each call, so the "all countries" icon for "*"
		// follows a theme change.
		return getCountryFlagRes(iso3, isDefaultFlag, GUIHelper.isUseAlternativeColorTheme());
	}

	/**
	 * Returns the flag drawable for iso3, or -1 when iso3 is null or no item matches. For "*" with
	 * isDefaultFlag true, it picks the grey icon, or the white one when useAlternativeColorTheme
	 * is set. With isDefaultFlag false, it asks ResourceManager first and falls back to the same
	 * pair.
	 */
	public static int getCountryFlagRes(String iso3, boolean isDefaultFlag, boolean useAlternativeColorTheme) {
		CountryDataItem item = CountryData.getItemISO3(iso3, isDefaultFlag, useAlternativeColorTheme);
		if (item != null) {
			// Passes through the R.drawable id stored in the list item, or in the freshly built
			// "*" item.
			return item.getFlagRes();
		}

		// return "no country"
		return -1;
	}

	/**
	 * Returns the position of the matching item in list, the inverse of getISO3ById. Unknown
	 * codes, null and "*" give -1, because the lookup yields null or a newly built item and
	 * indexOf finds neither in list. For "gbr" it returns the index of the "gb" entry, since the
	 * scan stops at the first match.
	 */
	public static int getCountryId(String iso3) {
		CountryDataItem countryData = CountryData.getItemISO3(iso3, false);
		return list.indexOf(countryData);
	}

	/** Return name of country for a given country object */
	public static String getCountryName(DataSetCountry country) {
		// Never returns null: an unknown code and a null name both map to "". This differs from
		// getCountryNameISO3, which returns null for an unknown code.
		CountryDataItem item = CountryData.getItemISO3(country.country, false);
		final String name = item == null ? null : item.getName();
		return name == null ? "" : name;
	}

	/** Return name of country for a given ISO3 country code */
	public static String getCountryNameISO3(String iso3) {
		// For "*", this returns the localized "all" string, since the item built for "*" takes its
		// name from R.string.all.
		CountryDataItem item = CountryData.getItemISO3(iso3, false);
		if (item != null) {
			return item.getName();
		} else {
			return null;
		}
	}

	/** Return the ISO code 2 given a country ISO code 3 */
	public static String getISO2ByISO3(String iso3) {
		// A direct map lookup without lower-casing, so callers must pass lower-case codes. Unknown
		// codes give null, and "gbr" gives "uk" because that entry was put last.
		return mapIso3.get(iso3);
	}

	/** Return the ISO code 3 given a country ISO code 2 */
	public static String getISO3ByISO2(String iso2) {
		// Also case-sensitive; "gb" and "uk" both give "gbr".
		return mapIso2.get(iso2);
	}

	/** Return ISO3 code for a given ID (= position in list) */
	public static String getISO3ById(int cityId) {
		// The id is a list index, so stored ids stay meaningful only while the list order in the
		// static block is unchanged. An index outside the list throws IndexOutOfBoundsException.
		return list.get(cityId).getISO3();
	}

	/**
	 * Returns sorted country names. key=ISO3, value=countryName
	 */
	public static Map<String, String> getSortedCountryNames() {
		// Returns the same map object on every call, keyed by ISO3 with the display name as value.
		// Its order is whatever Util.sortByValues produced when the class was initialized.
		return mapSort;
	}

	/**
	 * Turns a waypoint country given as a two-letter code into the three-letter code the list
	 * uses. The lower-cased value must be a key of mapCarCode, which is keyed by ISO2, and is then
	 * replaced through mapIso2, e.g. "DE" -> "de" -> "deu". Returns true only when the country was
	 * replaced. A null waypoint, or a value that is not a mapCarCode key such as the car code "D",
	 * returns false and leaves the waypoint untouched.
	 */
	public static boolean replaceGCSimpleCountryCodeWithApiCode(Waypoint wp) {
		if (wp == null) {
			return false;
		}

		// Lower-cases with Locale.ROOT because mapCarCode and mapIso2 keys are lower case.
		String gcCountryCode = wp.getCountry().toLowerCase(Locale.ROOT);
		try {
			if (mapCarCode.containsKey(gcCountryCode)) {
				// mapIso2 is queried with the same ISO2 key just tested against mapCarCode, so the
				// new country value is that code's ISO3.
				wp.setCountry(mapIso2.get(gcCountryCode));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Get country item by ISO3 code.<br>
	 * 
	 * @param countryISO3
	 *            Country ISO id (ISO3166)
	 * 
	 * @return country item if successful; else null
	 */
	private static CountryDataItem getItem(String countryISO3) {
		
		// Same linear scan as getItemISO3 but without the "*" case, so "*" returns null here.
		if (countryISO3 == null) {
			return null;
		}
		
		for (CountryDataItem city : list) {
			if (city.getISO3().equals(countryISO3)) {
				return city;
			}
		}

		return null;
	}

	/**
	 * Get country item by ISO3 code.<br>
	 * 
	 * @param countryISO3
	 *            Country ISO id (ISO3166)
	 * 
	 * @return country item if successful; else null
	 */
	private static CountryDataItem getItemISO3(String countryISO3, boolean isDefaultFlag) {
		// Delegates with useAlternativeColorTheme false, so on this path a "*" default flag is the
		// grey icon.
		return getItemISO3(countryISO3, isDefaultFlag, false);
	}

	/**
	 * Get country item by ISO3 code; "*" yields the "all countries" item.<br>
	 * 
	 * @param countryISO3
	 *            Country ISO id (ISO3166)
	 * 
	 * @return country item if successful; else null
	 */
	private static CountryDataItem getItemISO3(String countryISO3, boolean isDefaultFlag, boolean useAlternativeColorTheme) {
		
		// Null returns null before any comparison, so getCountryFlagRes gives -1 and
		// getCountryNameISO3 gives null for it.
		if (countryISO3 == null) {
			return null;
		}
		
		// Each "*" call builds a new item that is never added to list, so it has no id and its
		// name is read from the application resources every time.
		if (countryISO3.equals("*")) {
			int allCountriesResIDForMenu = (!useAlternativeColorTheme ? R.drawable.ic_flag_all_grey : R.drawable.ic_flag_all_white);
			// isDefaultFlag skips ResourceManager and returns the theme-based grey or white icon
			// directly.
			if (isDefaultFlag) {
				return new CountryDataItem("*", "*", allCountriesResIDForMenu);
			}
			
			// Otherwise ResourceManager may supply its own icon. A result of -1 means it has none,
			// which falls back to the same theme-based icon as the default case.
			allCountriesResIDForMenu = ResourceManager.Instance().getAllCountriesResIDForMenu();
			if (allCountriesResIDForMenu != -1) {
				return new CountryDataItem("*", "*", allCountriesResIDForMenu);
			} else {
				// use default fallback icon
				allCountriesResIDForMenu = (!useAlternativeColorTheme ? R.drawable.ic_flag_all_grey : R.drawable.ic_flag_all_white);
				return new CountryDataItem("*", "*", allCountriesResIDForMenu);
			}
		}

		// Linear scan in list order with exact, case-sensitive equals. The first match wins, which
		// is why "gbr" resolves to the "gb" item rather than "uk".
		for (CountryDataItem city : list) {
			if (city.getISO3().equals(countryISO3)) {
				return city;
			}
		}

		return null;
	}

	/**
	 * This class contains data for one country.
	 */
	private static class CountryDataItem {

		/**
		 * Starts as "" and is replaced in the constructor.
		 */
		private String countryName = "";
		private String countryIso2;
		private String countryIso3;
		private int countryFlagRes;

		/**
		 * Fields are set once here and only read through the getters afterwards.
		 */
		public CountryDataItem(String iso2, String iso3, int flagRes) {
			this.countryIso2 = iso2;
			this.countryIso3 = iso3;
			this.countryFlagRes = flagRes;
			
			// The "*" item is named from the application string resource, which needs
			// MaptripApplication.Instance() to be available. Every other item is named from its
			// ISO2 code.
			if (iso2.equals("*")) {
				// for display
				countryName = MaptripApplication.Instance().getString(R.string.all);
			} else {
				// A Locale with empty language and iso2 as region upper-cases the region, so "de"
				// works as well as "DE". getDisplayCountry then gives the name in the default
				// display locale. The value is fixed here, so later locale changes do not rename
				// list items.
				Locale locale = new Locale("", iso2);
				countryName = locale.getDisplayCountry();
			}
		}

		public int getFlagRes() {
			return countryFlagRes;
		}

		public String getISO2() {
			return countryIso2;
		}

		public String getISO3() {
			return countryIso3;
		}

		public String getName() {
			return countryName;
		}
	}
}
