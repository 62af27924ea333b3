/*
 * Gives each drawable resource name in the package its own int constant, so code can refer to a
 * drawable through a checked Java name instead of a bare number. The class declares 714 public
 * static final int fields, in ascending name order. Their values rise by exactly one per
 * declaration, from 0x7f08007d for the first to 0x7f080346 for the last, so no two names share a
 * value. Each field is a compile-time constant, so the Java compiler copies its value into every
 * class that reads it, and a changed value reaches those classes only when they are recompiled. No
 * method or state exists, and the private constructor keeps the class from being instantiated.
 */
package com.belnerel.bk;

/**
 * A top-level final class whose name contains '$', which Java allows in identifiers, so references
 * spell it R$drawable in full. Every member is static, so each use is a plain field read such as
 * R$drawable.bg_dialog with no receiver object. Being final, the class cannot be subclassed, so no
 * subclass can add or shadow constants.
 */
public final class R$drawable {
  /**
   * Every value here shares the upper 16 bits 0x7f08, and only the lower 16 bits differ. This
   * first field has lower half 0x007d, decimal 125, the smallest in the class. A field's position
   * is therefore its lower half minus 125, and this field is position 0.
   */
  public static final int abc_ab_share_pack_mtrl_alpha=0x7f08007d;

  /**
   * Worked step: 0x7f08007e is exactly one above the previous value, and that step of one repeats
   * down the whole class. The values are dense: every int from 0x7f08007d to 0x7f080346 belongs to
   * exactly one name, so a value maps back to a single field.
   */
  public static final int abc_action_bar_item_background_material=0x7f08007e;

  public static final int abc_btn_borderless_material=0x7f08007f;

  public static final int abc_btn_check_material=0x7f080080;

  /**
   * Names are ordered by plain character comparison. abc_btn_check_material is a prefix of this
   * name, so it takes the slot just before it (0x7f080080, then 0x7f080081). The radio pair below
   * follows the same rule, with 0x7f080086 then 0x7f080087.
   */
  public static final int abc_btn_check_material_anim=0x7f080081;

  public static final int abc_btn_check_to_on_mtrl_000=0x7f080082;

  public static final int abc_btn_check_to_on_mtrl_015=0x7f080083;

  public static final int abc_btn_colored_material=0x7f080084;

  public static final int abc_btn_default_mtrl_shape=0x7f080085;

  public static final int abc_btn_radio_material=0x7f080086;

  public static final int abc_btn_radio_material_anim=0x7f080087;

  public static final int abc_btn_radio_to_on_mtrl_000=0x7f080088;

  public static final int abc_btn_radio_to_on_mtrl_015=0x7f080089;

  /**
   * The suffixes 00001 and 00012 have the same width, so comparing them character by character
   * gives the same order as comparing them as numbers: at the fourth digit, '0' comes before '1'.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001=0x7f08008a;

  public static final int abc_btn_switch_to_on_mtrl_00012=0x7f08008b;

  public static final int abc_cab_background_internal_bg=0x7f08008c;

  public static final int abc_cab_background_top_material=0x7f08008d;

  public static final int abc_cab_background_top_mtrl_alpha=0x7f08008e;

  public static final int abc_control_background_material=0x7f08008f;

  public static final int abc_dialog_material_background=0x7f080090;

  public static final int abc_edit_text_material=0x7f080091;

  /**
   * Each field is a constant variable, so it may serve as a case label in a Java switch. A switch
   * may not repeat a case value, and since every value in this class is distinct, any set of these
   * fields can share one switch.
   */
  public static final int abc_ic_ab_back_material=0x7f080092;

  public static final int abc_ic_arrow_drop_right_black_24dp=0x7f080093;

  public static final int abc_ic_clear_material=0x7f080094;

  public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f080095;

  public static final int abc_ic_go_search_api_material=0x7f080096;

  public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f080097;

  public static final int abc_ic_menu_cut_mtrl_alpha=0x7f080098;

  public static final int abc_ic_menu_overflow_material=0x7f080099;

  public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f08009a;

  public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f08009b;

  public static final int abc_ic_menu_share_mtrl_alpha=0x7f08009c;

  public static final int abc_ic_search_api_material=0x7f08009d;

  public static final int abc_ic_star_black_16dp=0x7f08009e;

  public static final int abc_ic_star_black_36dp=0x7f08009f;

  public static final int abc_ic_star_black_48dp=0x7f0800a0;

  public static final int abc_ic_star_half_black_16dp=0x7f0800a1;

  public static final int abc_ic_star_half_black_36dp=0x7f0800a2;

  public static final int abc_ic_star_half_black_48dp=0x7f0800a3;

  public static final int abc_ic_voice_search_api_material=0x7f0800a4;

  public static final int abc_item_background_holo_dark=0x7f0800a5;

  public static final int abc_item_background_holo_light=0x7f0800a6;

  public static final int abc_list_divider_material=0x7f0800a7;

  public static final int abc_list_divider_mtrl_alpha=0x7f0800a8;

  public static final int abc_list_focused_holo=0x7f0800a9;

  public static final int abc_list_longpressed_holo=0x7f0800aa;

  public static final int abc_list_pressed_holo_dark=0x7f0800ab;

  public static final int abc_list_pressed_holo_light=0x7f0800ac;

  public static final int abc_list_selector_background_transition_holo_dark=0x7f0800ad;

  public static final int abc_list_selector_background_transition_holo_light=0x7f0800ae;

  public static final int abc_list_selector_disabled_holo_dark=0x7f0800af;

  public static final int abc_list_selector_disabled_holo_light=0x7f0800b0;

  public static final int abc_list_selector_holo_dark=0x7f0800b1;

  public static final int abc_list_selector_holo_light=0x7f0800b2;

  public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f0800b3;

  public static final int abc_popup_background_mtrl_mult=0x7f0800b4;

  public static final int abc_ratingbar_indicator_material=0x7f0800b5;

  public static final int abc_ratingbar_material=0x7f0800b6;

  public static final int abc_ratingbar_small_material=0x7f0800b7;

  public static final int abc_scrubber_control_off_mtrl_alpha=0x7f0800b8;

  public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f0800b9;

  public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f0800ba;

  public static final int abc_scrubber_primary_mtrl_alpha=0x7f0800bb;

  public static final int abc_scrubber_track_mtrl_alpha=0x7f0800bc;

  public static final int abc_seekbar_thumb_material=0x7f0800bd;

  public static final int abc_seekbar_tick_mark_material=0x7f0800be;

  public static final int abc_seekbar_track_material=0x7f0800bf;

  public static final int abc_spinner_mtrl_am_alpha=0x7f0800c0;

  public static final int abc_spinner_textfield_background_material=0x7f0800c1;

  public static final int abc_switch_thumb_material=0x7f0800c2;

  public static final int abc_switch_track_mtrl_alpha=0x7f0800c3;

  public static final int abc_tab_indicator_material=0x7f0800c4;

  public static final int abc_tab_indicator_mtrl_alpha=0x7f0800c5;

  public static final int abc_text_cursor_material=0x7f0800c6;

  public static final int abc_text_select_handle_left_mtrl_dark=0x7f0800c7;

  public static final int abc_text_select_handle_left_mtrl_light=0x7f0800c8;

  public static final int abc_text_select_handle_middle_mtrl_dark=0x7f0800c9;

  public static final int abc_text_select_handle_middle_mtrl_light=0x7f0800ca;

  public static final int abc_text_select_handle_right_mtrl_dark=0x7f0800cb;

  public static final int abc_text_select_handle_right_mtrl_light=0x7f0800cc;

  public static final int abc_textfield_activated_mtrl_alpha=0x7f0800cd;

  public static final int abc_textfield_default_mtrl_alpha=0x7f0800ce;

  public static final int abc_textfield_search_activated_mtrl_alpha=0x7f0800cf;

  public static final int abc_textfield_search_default_mtrl_alpha=0x7f0800d0;

  public static final int abc_textfield_search_material=0x7f0800d1;

  /**
   * abc_vector_test is the last name with the abc_ prefix. Its lower half 0x00d2 is 210, so it
   * sits at position 210 - 125 = 85, and the abc_ names fill positions 0 through 85, which is 86
   * constants.
   */
  public static final int abc_vector_test=0x7f0800d2;

  /**
   * account_ sorts right after abc_ because the names first differ at the second letter, and 'b'
   * (0x62) comes before 'c' (0x63). The account_ names fill 0x7f0800d3 through 0x7f0800db, nine
   * consecutive values.
   */
  public static final int account_cxk=0x7f0800d3;

  public static final int account_dgzh=0x7f0800d4;

  public static final int account_gp=0x7f0800d5;

  public static final int account_jdbt=0x7f0800d6;

  public static final int account_myhb=0x7f0800d7;

  public static final int account_wxqb=0x7f0800d8;

  public static final int account_xj=0x7f0800d9;

  public static final int account_xyk=0x7f0800da;

  public static final int account_zfb=0x7f0800db;

  /**
   * action_btn follows the account_ names because 'acc' and 'act' first differ at the third
   * letter, and 'c' (0x63) comes before 't' (0x74). Every value is written as a literal, so a
   * name's value does not depend on where its line sits. The ascending order is a property of the
   * literals, not something Java derives.
   */
  public static final int action_btn=0x7f0800dc;

  public static final int avd_hide_password=0x7f0800dd;

  public static final int avd_show_password=0x7f0800de;

  /**
   * The bank_ names run from lower half 223 (0x00df) to 288 (0x0120), which is 66 constants.
   * Worked position: bank_abc has lower half 223, so it is field 223 - 125 = 98 in the class.
   */
  public static final int bank_abc=0x7f0800df;

  public static final int bank_bgz=0x7f0800e0;

  public static final int bank_bob=0x7f0800e1;

  public static final int bank_boc=0x7f0800e2;

  public static final int bank_bocd=0x7f0800e3;

  public static final int bank_boimc=0x7f0800e4;

  public static final int bank_bosc=0x7f0800e5;

  public static final int bank_bsb=0x7f0800e6;

  public static final int bank_cbhb=0x7f0800e7;

  public static final int bank_ccb=0x7f0800e8;

  public static final int bank_ceb=0x7f0800e9;

  public static final int bank_cgb=0x7f0800ea;

  /**
   * bank_chuzhika sits between bank_cgb and bank_cib because the letter after 'c' decides the
   * order: 'g' (0x67) < 'h' (0x68) < 'i' (0x69). Name length only matters when one name is a
   * prefix of another, which is why this long name sits among three-letter ones.
   */
  public static final int bank_chuzhika=0x7f0800eb;

  public static final int bank_cib=0x7f0800ec;

  public static final int bank_citi=0x7f0800ed;

  public static final int bank_cmb=0x7f0800ee;

  public static final int bank_cmbc=0x7f0800ef;

  public static final int bank_comm=0x7f0800f0;

  public static final int bank_cqc=0x7f0800f1;

  public static final int bank_csb=0x7f0800f2;

  public static final int bank_cscb=0x7f0800f3;

  public static final int bank_czb=0x7f0800f4;

  public static final int bank_czbc=0x7f0800f5;

  public static final int bank_dongguan=0x7f0800f6;

  public static final int bank_ecitic=0x7f0800f7;

  public static final int bank_gs=0x7f0800f8;

  public static final int bank_guilin=0x7f0800f9;

  public static final int bank_gy=0x7f0800fa;

  public static final int bank_gzcb=0x7f0800fb;

  public static final int bank_heb=0x7f0800fc;

  public static final int bank_hf=0x7f0800fd;

  public static final int bank_hkbea=0x7f0800fe;

  public static final int bank_hrbcb=0x7f0800ff;

  public static final int bank_hs=0x7f080100;

  /**
   * bank_hs is a prefix of bank_hsbc, so the shorter name takes 0x7f080100 and the longer one the
   * next value, 0x7f080101. bank_hxb then follows, because 's' < 'x' at the fourth letter of the
   * suffix.
   */
  public static final int bank_hsbc=0x7f080101;

  public static final int bank_hxb=0x7f080102;

  public static final int bank_hz=0x7f080103;

  public static final int bank_icbc=0x7f080104;

  public static final int bank_jjccb=0x7f080105;

  public static final int bank_jl=0x7f080106;

  public static final int bank_jn=0x7f080107;

  public static final int bank_jsb=0x7f080108;

  public static final int bank_klb=0x7f080109;

  public static final int bank_lj=0x7f08010a;

  public static final int bank_lz=0x7f08010b;

  public static final int bank_mintai=0x7f08010c;

  public static final int bank_mybank=0x7f08010d;

  public static final int bank_nbcb=0x7f08010e;

  public static final int bank_njcb=0x7f08010f;

  public static final int bank_nsb=0x7f080110;

  public static final int bank_nxs=0x7f080111;

  public static final int bank_ofdl=0x7f080112;

  public static final int bank_ofnx=0x7f080113;

  public static final int bank_pingan=0x7f080114;

  public static final int bank_psbc=0x7f080115;

  public static final int bank_qdccb=0x7f080116;

  public static final int bank_qh=0x7f080117;

  public static final int bank_qita=0x7f080118;

  public static final int bank_qlb=0x7f080119;

  public static final int bank_sc=0x7f08011a;

  public static final int bank_shengjing=0x7f08011b;

  public static final int bank_spdb=0x7f08011c;

  public static final int bank_tianjin=0x7f08011d;

  public static final int bank_wzcb=0x7f08011e;

  public static final int bank_zjtlcb=0x7f08011f;

  /**
   * bank_zyb closes the bank_ run at 0x7f080120. The next value, 0x7f080121, goes to the first bg_
   * name with no gap.
   */
  public static final int bank_zyb=0x7f080120;

  /**
   * bg_ follows bank_ because 'a' (0x61) < 'g' (0x67) at the second letter. The bg_ run covers
   * 0x7f080121 through 0x7f080191, lower halves 289 to 401, which is 113 consecutive constants.
   */
  public static final int bg_account=0x7f080121;

  public static final int bg_activity=0x7f080122;

  public static final int bg_add=0x7f080123;

  public static final int bg_book_stroke=0x7f080124;

  public static final int bg_bottom_dialog_title=0x7f080125;

  /**
   * bg_bt_item_nor and bg_bt_item_sel sit side by side because 'nor' < 'sel'. The sel value is the
   * nor value plus one (0x7f080126, then 0x7f080127), and bg_bt_nor/bg_bt_sel follow the same
   * pattern at 0x7f080128 and 0x7f080129.
   */
  public static final int bg_bt_item_nor=0x7f080126;

  public static final int bg_bt_item_sel=0x7f080127;

  public static final int bg_bt_nor=0x7f080128;

  public static final int bg_bt_sel=0x7f080129;

  public static final int bg_btn_click=0x7f08012a;

  public static final int bg_btn_click_def=0x7f08012b;

  public static final int bg_btn_click_rect=0x7f08012c;

  public static final int bg_btn_click_rect_corner_active=0x7f08012d;

  public static final int bg_btn_click_rect_corner_white=0x7f08012e;

  public static final int bg_btn_click_right=0x7f08012f;

  public static final int bg_btn_click_round=0x7f080130;

  public static final int bg_btn_click_white=0x7f080131;

  public static final int bg_btn_corner_gray=0x7f080132;

  public static final int bg_btn_corner_nor=0x7f080133;

  public static final int bg_btn_corner_sel=0x7f080134;

  public static final int bg_btn_corner_white=0x7f080135;

  public static final int bg_btn_corner_white_middle=0x7f080136;

  public static final int bg_btn_corner_white_small=0x7f080137;

  public static final int bg_btn_left=0x7f080138;

  public static final int bg_btn_round=0x7f080139;

  public static final int bg_btn_round_red=0x7f08013a;

  public static final int bg_btn_stroke_rect=0x7f08013b;

  public static final int bg_btn_stroke_rect_left=0x7f08013c;

  public static final int bg_btn_stroke_rect_primary=0x7f08013d;

  public static final int bg_btn_stroke_rect_right=0x7f08013e;

  public static final int bg_btn_stroke_rect_white=0x7f08013f;

  public static final int bg_btn_vip=0x7f080140;

  public static final int bg_cal_day_sel=0x7f080141;

  /**
   * bg_card_1 to bg_card_8 have single-digit suffixes, so text order equals numeric order, and
   * bg_card_N is 0x7f080141 + N for N in 1..8. For example, N = 5 gives 0x7f080146. There is no
   * bg_card_9: the next value, 0x7f08014a, belongs to bg_card_account.
   */
  public static final int bg_card_1=0x7f080142;

  public static final int bg_card_2=0x7f080143;

  public static final int bg_card_3=0x7f080144;

  public static final int bg_card_4=0x7f080145;

  public static final int bg_card_5=0x7f080146;

  public static final int bg_card_6=0x7f080147;

  public static final int bg_card_7=0x7f080148;

  public static final int bg_card_8=0x7f080149;

  public static final int bg_card_account=0x7f08014a;

  public static final int bg_card_book=0x7f08014b;

  public static final int bg_card_book_mark_nor=0x7f08014c;

  public static final int bg_card_book_mark_sel=0x7f08014d;

  public static final int bg_card_loan_in=0x7f08014e;

  public static final int bg_card_loan_out=0x7f08014f;

  public static final int bg_code_edit=0x7f080150;

  public static final int bg_corner_account=0x7f080151;

  public static final int bg_corner_color_card=0x7f080152;

  public static final int bg_corner_color_def=0x7f080153;

  public static final int bg_corner_left=0x7f080154;

  public static final int bg_corner_white=0x7f080155;

  public static final int bg_cursor=0x7f080156;

  public static final int bg_cursor_third=0x7f080157;

  public static final int bg_day=0x7f080158;

  public static final int bg_def_to_white=0x7f080159;

  public static final int bg_dialog=0x7f08015a;

  public static final int bg_dialog_top=0x7f08015b;

  public static final int bg_filter_list_item_sel_not=0x7f08015c;

  public static final int bg_filter_list_item_sel_yes=0x7f08015d;

  public static final int bg_form_item_nor=0x7f08015e;

  public static final int bg_form_item_sel=0x7f08015f;

  public static final int bg_home_top_gray=0x7f080160;

  public static final int bg_home_top_rect=0x7f080161;

  public static final int bg_home_top_rect_round=0x7f080162;

  public static final int bg_image_holder=0x7f080163;

  public static final int bg_image_mask=0x7f080164;

  public static final int bg_img_camera_color_def=0x7f080165;

  public static final int bg_img_camera_color_white=0x7f080166;

  public static final int bg_indicator_nor=0x7f080167;

  public static final int bg_indicator_sel=0x7f080168;

  public static final int bg_keyboard_click=0x7f080169;

  public static final int bg_keyboard_click_ok=0x7f08016a;

  public static final int bg_keyboard_dot=0x7f08016b;

  public static final int bg_lo_img=0x7f08016c;

  public static final int bg_loading_dialog=0x7f08016d;

  /**
   * The mode pairs follow left < right and nor < sel, which gives four consecutive values from
   * 0x7f08016e to 0x7f080171. In each pair, sel is nor plus one.
   */
  public static final int bg_mode_left_nor=0x7f08016e;

  public static final int bg_mode_left_sel=0x7f08016f;

  public static final int bg_mode_right_nor=0x7f080170;

  public static final int bg_mode_right_sel=0x7f080171;

  public static final int bg_money_input=0x7f080172;

  public static final int bg_project_state=0x7f080173;

  public static final int bg_rectangle_sel=0x7f080174;

  public static final int bg_round_rect=0x7f080175;

  public static final int bg_shadow=0x7f080176;

  public static final int bg_stroke_corner=0x7f080177;

  public static final int bg_tab_indicator=0x7f080178;

  /**
   * The three title-tab pairs (left, middle, right) each hold nor, then sel, over 0x7f080179
   * through 0x7f08017e. That order follows from 'l' < 'm' < 'r' and 'n' < 's', and in each pair
   * the sel value is the nor value plus one.
   */
  public static final int bg_title_tab_left_nor=0x7f080179;

  public static final int bg_title_tab_left_sel=0x7f08017a;

  public static final int bg_title_tab_middle_nor=0x7f08017b;

  public static final int bg_title_tab_middle_sel=0x7f08017c;

  public static final int bg_title_tab_right_nor=0x7f08017d;

  public static final int bg_title_tab_right_sel=0x7f08017e;

  public static final int bg_toolbar=0x7f08017f;

  public static final int bg_top_shadow=0x7f080180;

  public static final int bg_trade_list_item_bottom=0x7f080181;

  public static final int bg_trade_list_item_center=0x7f080182;

  public static final int bg_trade_list_item_top=0x7f080183;

  public static final int bg_user_level=0x7f080184;

  public static final int bg_view_click=0x7f080185;

  public static final int bg_view_click_stress=0x7f080186;

  public static final int bg_vip_features=0x7f080187;

  public static final int bg_vip_hint=0x7f080188;

  public static final int bg_vip_top=0x7f080189;

  public static final int bg_vip_top_card=0x7f08018a;

  public static final int bg_vip_top_sector=0x7f08018b;

  public static final int bg_vip_type_nor=0x7f08018c;

  public static final int bg_vip_type_sel=0x7f08018d;

  public static final int bg_virtual_divider=0x7f08018e;

  public static final int bg_virtual_divider_1=0x7f08018f;

  public static final int bg_virtual_divider_light=0x7f080190;

  /**
   * bg_virtual_divider_white ends the bg_ run at 0x7f080191. The three other bg_virtual_divider
   * names come before it: the bare name as a prefix of the rest, then _1, since the digit '1'
   * (0x31) sorts below any lowercase letter, then _light before _white.
   */
  public static final int bg_virtual_divider_white=0x7f080191;

  /**
   * brvah_ comes after bg_ since 'g' (0x67) < 'r' (0x72). Its two names fill 0x7f080192 and
   * 0x7f080193, with the shorter name first because it is a prefix of the longer one.
   */
  public static final int brvah_sample_footer_loading=0x7f080192;

  public static final int brvah_sample_footer_loading_progress=0x7f080193;

  /**
   * The bt_ names start here at 0x7f080194 (lower half 404) and end with bt_zujin at 0x7f080268
   * (lower half 616), which is 213 constants, the largest prefix group in the class. 'br' < 'bt'
   * puts them after brvah_.
   */
  public static final int bt_add=0x7f080194;

  public static final int bt_all_shouru=0x7f080195;

  public static final int bt_all_zhichu=0x7f080196;

  public static final int bt_baoxiao=0x7f080197;

  public static final int bt_canyin=0x7f080198;

  public static final int bt_gongzi=0x7f080199;

  public static final int bt_gouwu=0x7f08019a;

  public static final int bt_guanli=0x7f08019b;

  public static final int bt_hongbao=0x7f08019c;

  public static final int bt_interest=0x7f08019d;

  public static final int bt_jiangjin=0x7f08019e;

  public static final int bt_jianzhi=0x7f08019f;

  public static final int bt_jiaotong=0x7f0801a0;

  public static final int bt_jiaoyu=0x7f0801a1;

  public static final int bt_jierukuan=0x7f0801a2;

  public static final int bt_juzhu=0x7f0801a3;

  /**
   * The bt_moren_ names with numeric suffixes span 0x7f0801a4 to 0x7f08024d: 170 values for the
   * 170 suffixes 01 through 170, each appearing once. Suffixes 01 to 09 carry a leading zero, and
   * '0' sorts before '1', so these nine come first, from 0x7f0801a4 to 0x7f0801ac.
   */
  public static final int bt_moren_01=0x7f0801a4;

  public static final int bt_moren_02=0x7f0801a5;

  public static final int bt_moren_03=0x7f0801a6;

  public static final int bt_moren_04=0x7f0801a7;

  public static final int bt_moren_05=0x7f0801a8;

  public static final int bt_moren_06=0x7f0801a9;

  public static final int bt_moren_07=0x7f0801aa;

  public static final int bt_moren_08=0x7f0801ab;

  public static final int bt_moren_09=0x7f0801ac;

  /**
   * From here on the suffixes sort as text, not as numbers. bt_moren_10 (0x7f0801ad) is a prefix
   * of bt_moren_100, so 100 through 109 follow it directly at 0x7f0801ae to 0x7f0801b7, before
   * bt_moren_11. The value for bt_moren_N therefore cannot be found by adding a fixed offset to N;
   * read it from its field.
   */
  public static final int bt_moren_10=0x7f0801ad;

  public static final int bt_moren_100=0x7f0801ae;

  public static final int bt_moren_101=0x7f0801af;

  public static final int bt_moren_102=0x7f0801b0;

  public static final int bt_moren_103=0x7f0801b1;

  public static final int bt_moren_104=0x7f0801b2;

  public static final int bt_moren_105=0x7f0801b3;

  public static final int bt_moren_106=0x7f0801b4;

  public static final int bt_moren_107=0x7f0801b5;

  public static final int bt_moren_108=0x7f0801b6;

  public static final int bt_moren_109=0x7f0801b7;

  /**
   * Worked step: bt_moren_109 and bt_moren_11 first differ at their second digit, and '0' comes
   * before '1'. So 109 takes 0x7f0801b7 and 11 takes 0x7f0801b8, and 110 to 119 then follow 11 in
   * the same way.
   */
  public static final int bt_moren_11=0x7f0801b8;

  public static final int bt_moren_110=0x7f0801b9;

  public static final int bt_moren_111=0x7f0801ba;

  public static final int bt_moren_112=0x7f0801bb;

  public static final int bt_moren_113=0x7f0801bc;

  public static final int bt_moren_114=0x7f0801bd;

  public static final int bt_moren_115=0x7f0801be;

  public static final int bt_moren_116=0x7f0801bf;

  public static final int bt_moren_117=0x7f0801c0;

  public static final int bt_moren_118=0x7f0801c1;

  public static final int bt_moren_119=0x7f0801c2;

  /**
   * The same interleaving repeats for each leading pair of digits: bt_moren_12 at 0x7f0801c3 is
   * followed by 120 through 129 before bt_moren_13 at 0x7f0801ce. Each such block holds eleven
   * values, one two-digit name plus its ten three-digit extensions.
   */
  public static final int bt_moren_12=0x7f0801c3;

  public static final int bt_moren_120=0x7f0801c4;

  public static final int bt_moren_121=0x7f0801c5;

  public static final int bt_moren_122=0x7f0801c6;

  public static final int bt_moren_123=0x7f0801c7;

  public static final int bt_moren_124=0x7f0801c8;

  public static final int bt_moren_125=0x7f0801c9;

  public static final int bt_moren_126=0x7f0801ca;

  public static final int bt_moren_127=0x7f0801cb;

  public static final int bt_moren_128=0x7f0801cc;

  public static final int bt_moren_129=0x7f0801cd;

  public static final int bt_moren_13=0x7f0801ce;

  public static final int bt_moren_130=0x7f0801cf;

  public static final int bt_moren_131=0x7f0801d0;

  public static final int bt_moren_132=0x7f0801d1;

  public static final int bt_moren_133=0x7f0801d2;

  public static final int bt_moren_134=0x7f0801d3;

  public static final int bt_moren_135=0x7f0801d4;

  public static final int bt_moren_136=0x7f0801d5;

  public static final int bt_moren_137=0x7f0801d6;

  public static final int bt_moren_138=0x7f0801d7;

  public static final int bt_moren_139=0x7f0801d8;

  public static final int bt_moren_14=0x7f0801d9;

  public static final int bt_moren_140=0x7f0801da;

  public static final int bt_moren_141=0x7f0801db;

  public static final int bt_moren_142=0x7f0801dc;

  public static final int bt_moren_143=0x7f0801dd;

  public static final int bt_moren_144=0x7f0801de;

  public static final int bt_moren_145=0x7f0801df;

  public static final int bt_moren_146=0x7f0801e0;

  public static final int bt_moren_147=0x7f0801e1;

  public static final int bt_moren_148=0x7f0801e2;

  public static final int bt_moren_149=0x7f0801e3;

  public static final int bt_moren_15=0x7f0801e4;

  public static final int bt_moren_150=0x7f0801e5;

  public static final int bt_moren_151=0x7f0801e6;

  public static final int bt_moren_152=0x7f0801e7;

  public static final int bt_moren_153=0x7f0801e8;

  public static final int bt_moren_154=0x7f0801e9;

  public static final int bt_moren_155=0x7f0801ea;

  public static final int bt_moren_156=0x7f0801eb;

  public static final int bt_moren_157=0x7f0801ec;

  public static final int bt_moren_158=0x7f0801ed;

  public static final int bt_moren_159=0x7f0801ee;

  public static final int bt_moren_16=0x7f0801ef;

  public static final int bt_moren_160=0x7f0801f0;

  public static final int bt_moren_161=0x7f0801f1;

  public static final int bt_moren_162=0x7f0801f2;

  public static final int bt_moren_163=0x7f0801f3;

  public static final int bt_moren_164=0x7f0801f4;

  public static final int bt_moren_165=0x7f0801f5;

  public static final int bt_moren_166=0x7f0801f6;

  public static final int bt_moren_167=0x7f0801f7;

  public static final int bt_moren_168=0x7f0801f8;

  public static final int bt_moren_169=0x7f0801f9;

  public static final int bt_moren_17=0x7f0801fa;

  /**
   * The three-digit suffixes stop at 170, so bt_moren_170 (0x7f0801fb) is the only extension of
   * bt_moren_17 (0x7f0801fa) before bt_moren_18 takes 0x7f0801fc.
   */
  public static final int bt_moren_170=0x7f0801fb;

  /**
   * From 18 to 99 every suffix has two digits, so the values climb by one per number: bt_moren_N =
   * 0x7f0801fc + (N - 18). For example, N = 20 gives 0x7f0801fe and N = 99 gives 0x7f0801fc + 81 =
   * 0x7f08024d, the last bt_moren_ value.
   */
  public static final int bt_moren_18=0x7f0801fc;

  public static final int bt_moren_19=0x7f0801fd;

  public static final int bt_moren_20=0x7f0801fe;

  public static final int bt_moren_21=0x7f0801ff;

  public static final int bt_moren_22=0x7f080200;

  public static final int bt_moren_23=0x7f080201;

  public static final int bt_moren_24=0x7f080202;

  public static final int bt_moren_25=0x7f080203;

  public static final int bt_moren_26=0x7f080204;

  public static final int bt_moren_27=0x7f080205;

  public static final int bt_moren_28=0x7f080206;

  public static final int bt_moren_29=0x7f080207;

  public static final int bt_moren_30=0x7f080208;

  public static final int bt_moren_31=0x7f080209;

  public static final int bt_moren_32=0x7f08020a;

  public static final int bt_moren_33=0x7f08020b;

  public static final int bt_moren_34=0x7f08020c;

  public static final int bt_moren_35=0x7f08020d;

  public static final int bt_moren_36=0x7f08020e;

  public static final int bt_moren_37=0x7f08020f;

  public static final int bt_moren_38=0x7f080210;

  public static final int bt_moren_39=0x7f080211;

  public static final int bt_moren_40=0x7f080212;

  public static final int bt_moren_41=0x7f080213;

  public static final int bt_moren_42=0x7f080214;

  public static final int bt_moren_43=0x7f080215;

  public static final int bt_moren_44=0x7f080216;

  public static final int bt_moren_45=0x7f080217;

  public static final int bt_moren_46=0x7f080218;

  public static final int bt_moren_47=0x7f080219;

  public static final int bt_moren_48=0x7f08021a;

  public static final int bt_moren_49=0x7f08021b;

  public static final int bt_moren_50=0x7f08021c;

  public static final int bt_moren_51=0x7f08021d;

  public static final int bt_moren_52=0x7f08021e;

  public static final int bt_moren_53=0x7f08021f;

  public static final int bt_moren_54=0x7f080220;

  public static final int bt_moren_55=0x7f080221;

  public static final int bt_moren_56=0x7f080222;

  public static final int bt_moren_57=0x7f080223;

  public static final int bt_moren_58=0x7f080224;

  public static final int bt_moren_59=0x7f080225;

  public static final int bt_moren_60=0x7f080226;

  public static final int bt_moren_61=0x7f080227;

  public static final int bt_moren_62=0x7f080228;

  public static final int bt_moren_63=0x7f080229;

  public static final int bt_moren_64=0x7f08022a;

  public static final int bt_moren_65=0x7f08022b;

  public static final int bt_moren_66=0x7f08022c;

  public static final int bt_moren_67=0x7f08022d;

  public static final int bt_moren_68=0x7f08022e;

  public static final int bt_moren_69=0x7f08022f;

  public static final int bt_moren_70=0x7f080230;

  public static final int bt_moren_71=0x7f080231;

  public static final int bt_moren_72=0x7f080232;

  public static final int bt_moren_73=0x7f080233;

  public static final int bt_moren_74=0x7f080234;

  public static final int bt_moren_75=0x7f080235;

  public static final int bt_moren_76=0x7f080236;

  public static final int bt_moren_77=0x7f080237;

  public static final int bt_moren_78=0x7f080238;

  public static final int bt_moren_79=0x7f080239;

  public static final int bt_moren_80=0x7f08023a;

  public static final int bt_moren_81=0x7f08023b;

  public static final int bt_moren_82=0x7f08023c;

  public static final int bt_moren_83=0x7f08023d;

  public static final int bt_moren_84=0x7f08023e;

  public static final int bt_moren_85=0x7f08023f;

  public static final int bt_moren_86=0x7f080240;

  public static final int bt_moren_87=0x7f080241;

  public static final int bt_moren_88=0x7f080242;

  public static final int bt_moren_89=0x7f080243;

  public static final int bt_moren_90=0x7f080244;

  public static final int bt_moren_91=0x7f080245;

  public static final int bt_moren_92=0x7f080246;

  public static final int bt_moren_93=0x7f080247;

  public static final int bt_moren_94=0x7f080248;

  public static final int bt_moren_95=0x7f080249;

  public static final int bt_moren_96=0x7f08024a;

  public static final int bt_moren_97=0x7f08024b;

  public static final int bt_moren_98=0x7f08024c;

  public static final int bt_moren_99=0x7f08024d;

  /**
   * After bt_moren_99 at 0x7f08024d, the remaining bt_ names return to plain letter order on their
   * first differing character ('m' < 'p' < 'q' < 'r' and so on), up to bt_zujin at 0x7f080268.
   */
  public static final int bt_pingzhangshouru=0x7f08024e;

  public static final int bt_pingzhangzhichu=0x7f08024f;

  public static final int bt_qian=0x7f080250;

  public static final int bt_qianbao=0x7f080251;

  public static final int bt_qita=0x7f080252;

  public static final int bt_ren=0x7f080253;

  public static final int bt_renqing=0x7f080254;

  public static final int bt_setup=0x7f080255;

  public static final int bt_shenghuofei=0x7f080256;

  public static final int bt_shoukuan=0x7f080257;

  public static final int bt_shouxufei=0x7f080258;

  public static final int bt_shuiguo=0x7f080259;

  public static final int bt_shuma=0x7f08025a;

  public static final int bt_touzishouyi=0x7f08025b;

  public static final int bt_xiaojing=0x7f08025c;

  public static final int bt_xiegangshouru=0x7f08025d;

  public static final int bt_xiezhen=0x7f08025e;

  public static final int bt_xinzi=0x7f08025f;

  public static final int bt_xuezafei=0x7f080260;

  public static final int bt_yiliao=0x7f080261;

  public static final int bt_yingye=0x7f080262;

  public static final int bt_yule=0x7f080263;

  public static final int bt_zhaopinpeixun=0x7f080264;

  public static final int bt_zhiyeshouru=0x7f080265;

  public static final int bt_zhuanchu=0x7f080266;

  public static final int bt_zhuanru=0x7f080267;

  public static final int bt_zujin=0x7f080268;

  /**
   * btn_bg_transparent sorts after every bt_ name because the names first differ at the third
   * character, where '_' (0x5F) is lower than 'n' (0x6E). That single comparison decides the order
   * whatever follows. The btn_ names run from 0x7f080269 to 0x7f080271.
   */
  public static final int btn_bg_transparent=0x7f080269;

  public static final int btn_checkbox_checked_mtrl=0x7f08026a;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f08026b;

  public static final int btn_checkbox_unchecked_mtrl=0x7f08026c;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f08026d;

  public static final int btn_radio_off_mtrl=0x7f08026e;

  public static final int btn_radio_off_to_on_mtrl_animation=0x7f08026f;

  public static final int btn_radio_on_mtrl=0x7f080270;

  public static final int btn_radio_on_to_off_mtrl_animation=0x7f080271;

  /**
   * cover_image_01 to cover_image_20 use two-digit zero-padded suffixes, so, unlike bt_moren_,
   * their text order matches numeric order. cover_image_N is 0x7f080271 + N for N in 1..20, so N =
   * 12 gives 0x7f08027d and N = 20 gives 0x7f080285.
   */
  public static final int cover_image_01=0x7f080272;

  public static final int cover_image_02=0x7f080273;

  public static final int cover_image_03=0x7f080274;

  public static final int cover_image_04=0x7f080275;

  public static final int cover_image_05=0x7f080276;

  public static final int cover_image_06=0x7f080277;

  public static final int cover_image_07=0x7f080278;

  public static final int cover_image_08=0x7f080279;

  public static final int cover_image_09=0x7f08027a;

  public static final int cover_image_10=0x7f08027b;

  public static final int cover_image_11=0x7f08027c;

  public static final int cover_image_12=0x7f08027d;

  public static final int cover_image_13=0x7f08027e;

  public static final int cover_image_14=0x7f08027f;

  public static final int cover_image_15=0x7f080280;

  public static final int cover_image_16=0x7f080281;

  public static final int cover_image_17=0x7f080282;

  public static final int cover_image_18=0x7f080283;

  public static final int cover_image_19=0x7f080284;

  public static final int cover_image_20=0x7f080285;

  /**
   * cv_ follows cover_ because the names first differ at the second letter, and 'o' (0x6F) comes
   * before 'v' (0x76). default_image then takes the next value, 0x7f080287.
   */
  public static final int cv_bg_material=0x7f080286;

  public static final int default_image=0x7f080287;

  public static final int design_bottom_navigation_item_background=0x7f080288;

  public static final int design_fab_background=0x7f080289;

  /**
   * design_ic_visibility is a prefix of design_ic_visibility_off, so the two hold 0x7f08028a and
   * 0x7f08028b in that order. design_password_eye follows them because 'i' < 'p'.
   */
  public static final int design_ic_visibility=0x7f08028a;

  public static final int design_ic_visibility_off=0x7f08028b;

  public static final int design_password_eye=0x7f08028c;

  public static final int design_snackbar_background=0x7f08028d;

  public static final int dot_empty=0x7f08028e;

  public static final int dot_filled=0x7f08028f;

  public static final int fast_scroller_handle_rounded=0x7f080290;

  public static final int folder_checked=0x7f080291;

  public static final int folder_select_indicator=0x7f080292;

  /**
   * The ic_ names run from ic_add_ok at 0x7f080293 (lower half 659) to ic_zhuanzhang at 0x7f080320
   * (lower half 800), which is 142 constants. They come after folder_ since 'f' < 'i'.
   */
  public static final int ic_add_ok=0x7f080293;

  public static final int ic_add_right=0x7f080294;

  public static final int ic_arrow_back_white_24dp=0x7f080295;

  /**
   * ic_arrow_doan comes before ic_arrow_down because their first difference is 'a' against 'w'.
   * The name is used exactly as spelled, and ic_arrow_downward follows ic_arrow_down as its
   * extension.
   */
  public static final int ic_arrow_doan=0x7f080296;

  public static final int ic_arrow_down=0x7f080297;

  public static final int ic_arrow_downward=0x7f080298;

  public static final int ic_arrow_right=0x7f080299;

  public static final int ic_back=0x7f08029a;

  public static final int ic_back_gray=0x7f08029b;

  public static final int ic_back_third=0x7f08029c;

  public static final int ic_back_white=0x7f08029d;

  public static final int ic_backspace=0x7f08029e;

  public static final int ic_bixuan=0x7f08029f;

  public static final int ic_book_add=0x7f0802a0;

  public static final int ic_book_edit=0x7f0802a1;

  public static final int ic_books_mark=0x7f0802a2;

  public static final int ic_caigou=0x7f0802a3;

  public static final int ic_camera=0x7f0802a4;

  public static final int ic_camera_white=0x7f0802a5;

  public static final int ic_cangku=0x7f0802a6;

  public static final int ic_chuku=0x7f0802a7;

  public static final int ic_close=0x7f0802a8;

  public static final int ic_daikuan=0x7f0802a9;

  public static final int ic_delete=0x7f0802aa;

  /**
   * ic_delete_1 sits before ic_delete_dark because the digit '1' (0x31) is lower than any
   * lowercase letter. The same rule orders ic_no_data_1 and ic_no_data_2 after ic_no_data further
   * down.
   */
  public static final int ic_delete_1=0x7f0802ab;

  public static final int ic_delete_dark=0x7f0802ac;

  public static final int ic_delete_right=0x7f0802ad;

  public static final int ic_delete_right_gray=0x7f0802ae;

  public static final int ic_download=0x7f0802af;

  public static final int ic_edit=0x7f0802b0;

  public static final int ic_excel=0x7f0802b1;

  public static final int ic_fankui=0x7f0802b2;

  public static final int ic_fenxiang=0x7f0802b3;

  public static final int ic_file_dir=0x7f0802b4;

  public static final int ic_filter=0x7f0802b5;

  public static final int ic_fingerprint=0x7f0802b6;

  public static final int ic_fukuan_2=0x7f0802b7;

  public static final int ic_fukuan_3=0x7f0802b8;

  public static final int ic_gongyingshang=0x7f0802b9;

  public static final int ic_gouwuche_nor=0x7f0802ba;

  public static final int ic_gouwuche_sel=0x7f0802bb;

  public static final int ic_guanggao=0x7f0802bc;

  public static final int ic_huaizhang=0x7f0802bd;

  public static final int ic_huankuan=0x7f0802be;

  public static final int ic_huifu=0x7f0802bf;

  public static final int ic_huishouzhan_1=0x7f0802c0;

  public static final int ic_jiechu=0x7f0802c1;

  public static final int ic_jiechukuan=0x7f0802c2;

  public static final int ic_jiekuan=0x7f0802c3;

  public static final int ic_jieqing=0x7f0802c4;

  public static final int ic_jieru=0x7f0802c5;

  public static final int ic_jierukuan=0x7f0802c6;

  public static final int ic_jiyibi=0x7f0802c7;

  public static final int ic_kanshipin=0x7f0802c8;

  public static final int ic_keyboard_del=0x7f0802c9;

  public static final int ic_launcher_foreground=0x7f0802ca;

  public static final int ic_list=0x7f0802cb;

  public static final int ic_lixi=0x7f0802cc;

  public static final int ic_lixi_in=0x7f0802cd;

  public static final int ic_lixi_out=0x7f0802ce;

  public static final int ic_loan_in=0x7f0802cf;

  public static final int ic_loan_out=0x7f0802d0;

  public static final int ic_mark=0x7f0802d1;

  public static final int ic_memo=0x7f0802d2;

  public static final int ic_mine_about_us=0x7f0802d3;

  public static final int ic_mine_daochu=0x7f0802d4;

  public static final int ic_mine_haoping=0x7f0802d5;

  public static final int ic_mine_huishouzhan=0x7f0802d6;

  public static final int ic_mine_kehu=0x7f0802d7;

  public static final int ic_mine_mima=0x7f0802d8;

  public static final int ic_mine_qunzu=0x7f0802d9;

  public static final int ic_minus_left=0x7f0802da;

  public static final int ic_more=0x7f0802db;

  public static final int ic_mtrl_chip_checked_black=0x7f0802dc;

  public static final int ic_mtrl_chip_checked_circle=0x7f0802dd;

  public static final int ic_mtrl_chip_close_circle=0x7f0802de;

  /**
   * ic_mutil_sel_not, ic_mutil_sel_not_stroke and ic_mutil_sel_yes take 0x7f0802df, 0x7f0802e0 and
   * 0x7f0802e1. The extension of 'not' stays next to it, and 'yes' comes last since 'n' < 'y'.
   */
  public static final int ic_mutil_sel_not=0x7f0802df;

  public static final int ic_mutil_sel_not_stroke=0x7f0802e0;

  public static final int ic_mutil_sel_yes=0x7f0802e1;

  public static final int ic_no_data=0x7f0802e2;

  public static final int ic_no_data_1=0x7f0802e3;

  public static final int ic_no_data_2=0x7f0802e4;

  public static final int ic_ok=0x7f0802e5;

  public static final int ic_pay_type_paycard=0x7f0802e6;

  public static final int ic_pay_type_weixin=0x7f0802e7;

  public static final int ic_pay_type_xianjin=0x7f0802e8;

  public static final int ic_pay_type_zhifubao=0x7f0802e9;

  public static final int ic_photo_camera_white_48dp=0x7f0802ea;

  public static final int ic_product_default=0x7f0802eb;

  public static final int ic_pwd_nor=0x7f0802ec;

  public static final int ic_pwd_sel=0x7f0802ed;

  public static final int ic_rili=0x7f0802ee;

  public static final int ic_ring=0x7f0802ef;

  public static final int ic_ruku=0x7f0802f0;

  public static final int ic_sandian=0x7f0802f1;

  public static final int ic_search=0x7f0802f2;

  public static final int ic_setup=0x7f0802f3;

  public static final int ic_share_1=0x7f0802f4;

  public static final int ic_share_2=0x7f0802f5;

  public static final int ic_share_3=0x7f0802f6;

  public static final int ic_share_pengyouquan=0x7f0802f7;

  public static final int ic_share_weixin=0x7f0802f8;

  public static final int ic_shezhi=0x7f0802f9;

  public static final int ic_shoukuan_2=0x7f0802fa;

  public static final int ic_shoukuan_3=0x7f0802fb;

  public static final int ic_shouru=0x7f0802fc;

  public static final int ic_shouxufei=0x7f0802fd;

  public static final int ic_sync=0x7f0802fe;

  public static final int ic_three_dot=0x7f0802ff;

  public static final int ic_tianjia=0x7f080300;

  public static final int ic_tianjia_primary=0x7f080301;

  public static final int ic_tianjia_white=0x7f080302;

  public static final int ic_tingyong=0x7f080303;

  public static final int ic_touxiang=0x7f080304;

  public static final int ic_trade_label=0x7f080305;

  public static final int ic_triangle_down=0x7f080306;

  public static final int ic_triangle_down_1=0x7f080307;

  public static final int ic_triangle_up=0x7f080308;

  public static final int ic_tupian=0x7f080309;

  /**
   * ic_vip is a prefix of the eight ic_vip_ names after it, so the nine occupy 0x7f08030a through
   * 0x7f080312 as one block, ordered by the letters after the underscore.
   */
  public static final int ic_vip=0x7f08030a;

  public static final int ic_vip_excel=0x7f08030b;

  public static final int ic_vip_guanggao=0x7f08030c;

  public static final int ic_vip_more=0x7f08030d;

  public static final int ic_vip_qingchu=0x7f08030e;

  public static final int ic_vip_tupian=0x7f08030f;

  public static final int ic_vip_warehouse=0x7f080310;

  public static final int ic_vip_xiangmu=0x7f080311;

  public static final int ic_vip_zhangtao=0x7f080312;

  public static final int ic_warehouse=0x7f080313;

  public static final int ic_xiangmu=0x7f080314;

  public static final int ic_xiaodengpao=0x7f080315;

  public static final int ic_xingxing=0x7f080316;

  public static final int ic_xuanzhong=0x7f080317;

  public static final int ic_xuanzhong_not=0x7f080318;

  public static final int ic_yijieqing=0x7f080319;

  public static final int ic_yijieqing_white=0x7f08031a;

  public static final int ic_yizhongzhi=0x7f08031b;

  public static final int ic_yuebiangeng=0x7f08031c;

  public static final int ic_zhangben=0x7f08031d;

  public static final int ic_zhangtao=0x7f08031e;

  public static final int ic_zhichu=0x7f08031f;

  public static final int ic_zhuanzhang=0x7f080320;

  /**
   * image_ follows every ic_ name because the names first differ at the second character, and 'c'
   * comes before 'm'. image_selected precedes image_unselected since 's' < 'u'.
   */
  public static final int image_selected=0x7f080321;

  public static final int image_unselected=0x7f080322;

  public static final int login_div_left=0x7f080323;

  public static final int login_div_right=0x7f080324;

  public static final int long_arrow_down=0x7f080325;

  /**
   * main_tab_ entries come in nor, sel, selector triples for analysis (0x7f080326 to 0x7f080328),
   * book (0x7f080329 to 0x7f08032b) and mine (0x7f08032e to 0x7f080330). Within a triple, 'nor' <
   * 'sel', and sel is a prefix of selector, so the order is fixed.
   */
  public static final int main_tab_analysis_nor=0x7f080326;

  public static final int main_tab_analysis_sel=0x7f080327;

  public static final int main_tab_analysis_selector=0x7f080328;

  public static final int main_tab_book_nor=0x7f080329;

  public static final int main_tab_book_sel=0x7f08032a;

  public static final int main_tab_book_selector=0x7f08032b;

  /**
   * main_tab_fund has only nor and sel, at 0x7f08032c and 0x7f08032d, so this class has no
   * selector constant for it. The mine triple starts right after, at 0x7f08032e.
   */
  public static final int main_tab_fund_nor=0x7f08032c;

  public static final int main_tab_fund_sel=0x7f08032d;

  public static final int main_tab_mine_nor=0x7f08032e;

  public static final int main_tab_mine_sel=0x7f08032f;

  public static final int main_tab_mine_selector=0x7f080330;

  public static final int mtrl_snackbar_background=0x7f080331;

  public static final int mtrl_tabs_default_indicator=0x7f080332;

  public static final int navigation_empty_icon=0x7f080333;

  /**
   * The eleven notification_ names fill 0x7f080334 to 0x7f08033e. The shorter names sort before
   * their extensions, for example notification_bg_low before notification_bg_low_normal.
   */
  public static final int notification_action_background=0x7f080334;

  public static final int notification_bg=0x7f080335;

  public static final int notification_bg_low=0x7f080336;

  public static final int notification_bg_low_normal=0x7f080337;

  public static final int notification_bg_low_pressed=0x7f080338;

  public static final int notification_bg_normal=0x7f080339;

  public static final int notification_bg_normal_pressed=0x7f08033a;

  public static final int notification_icon_background=0x7f08033b;

  public static final int notification_template_icon_bg=0x7f08033c;

  public static final int notification_template_icon_low_bg=0x7f08033d;

  public static final int notification_tile_bg=0x7f08033e;

  /**
   * notify_panel_notification_icon_bg follows all notification_ names because 'notifi' and
   * 'notify' first differ at their sixth letter, where 'i' (0x69) comes before 'y' (0x79).
   */
  public static final int notify_panel_notification_icon_bg=0x7f08033f;

  public static final int popup_background=0x7f080340;

  public static final int section_indicator_background_default_rounded=0x7f080341;

  /**
   * shadow_ keeps its trailing underscore as part of the field name, so references must spell it
   * that way. It sorts after section_ since 'e' < 'h'.
   */
  public static final int shadow_=0x7f080342;

  /**
   * tab_indicator_nor and tab_indicator_sel follow the same nor-before-sel pairing as the other
   * state pairs, with sel one higher at 0x7f080344.
   */
  public static final int tab_indicator_nor=0x7f080343;

  public static final int tab_indicator_sel=0x7f080344;

  public static final int tooltip_frame_dark=0x7f080345;

  /**
   * tooltip_frame_light holds the highest value, 0x7f080346, lower half 838, which is position 838
   * - 125 = 713. With position 0 at the top, that gives 714 constants and no unused value in the
   * range.
   */
  public static final int tooltip_frame_light=0x7f080346;

  /**
   * This private no-argument constructor is the only constructor, so no code outside the class can
   * create an instance. Every member is static, so an instance would have nothing to hold.
   */
  private R$drawable() {}
}
