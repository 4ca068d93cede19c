/*
 * Supplies this wallpaper's code with fixed int IDs for drawables, strings, layouts and XML files,
 * and has no methods or state. Each nested class holds one kind, so a reference such as Strings.x
 * or Xmls.x picks the kind. RivuletAppConfig reads Xmls.mountainsummer_settings as its preferences
 * file. Within each kind, values climb in steps of one from entry 0x0000, and two skipped entries
 * are marked where they occur.
 */
package de.norlerix.livewallpaper.rivulet;

/**
 * Holds resource IDs as compile-time int constants grouped by kind in nested classes. Each value
 * reads as 0xPPTTEEEE: the top byte is 0x7F in every entry, the next byte is shared by all
 * constants of one nested class, and the low 16 bits are the entry index. For example, 0x7F060005
 * splits into 0x7F, type 0x06 and entry 0x0005. Because every field is static final with a
 * constant initializer, Java copies the number into each class that reads it, so changing a value
 * here only reaches callers that are compiled again.
 */
public final class RivuletResources
{

/**
 * Every drawable ID shares type byte 0x06, and the entry indices rise by name order. A value is
 * only correct while it equals the ID that the packaged resources assign to that name. If the two
 * drift apart, a lookup by this constant reaches a different drawable or none at all.
 */
public static final class Drawables
{
/**
 * Index 0x0000 starts the drawable sequence, so the first name in order takes the lowest number.
 */
public static final int ambilwarna_arrow_down = 0x7F060000;
/**
 * Both names share a prefix, so the first differing letter decides: arrow_down against arrow_right
 * compares 'd' with 'r', and 'd' comes first, giving 0x0000 and then 0x0001.
 */
public static final int ambilwarna_arrow_right = 0x7F060001;
public static final int ambilwarna_cursor = 0x7F060002;
public static final int ambilwarna_hue = 0x7F060003;
public static final int ambilwarna_target = 0x7F060004;
/**
 * All ambilwarna_ names end at 0x0004 before this one because "am" sorts ahead of "ap", so
 * apfelbaum1 takes the next index, 0x0005.
 */
public static final int apfelbaum1 = 0x7F060005;
public static final int arrow_left_60 = 0x7F060006;
public static final int arrow_right_60 = 0x7F060007;
public static final int background3x = 0x7F060008;
public static final int bonustext = 0x7F060009;
/**
 * A name that starts a longer name comes first, so button takes 0x000A and button_rechts 0x000B.
 */
public static final int button = 0x7F06000A;
public static final int button_rechts = 0x7F06000B;
public static final int buy_gas = 0x7F06000C;
/**
 * clouds_ sorts ahead of com_facebook_ because 'l' comes before 'o'. The three cloud images take
 * 0x000D to 0x000F, and the com_facebook_ run begins at 0x0010.
 */
public static final int clouds_31 = 0x7F06000D;
public static final int clouds_32 = 0x7F06000E;
public static final int clouds_33 = 0x7F06000F;
public static final int com_facebook_button_check = 0x7F060010;
/**
 * com_facebook_button_check, a prefix of this name, sits one below at 0x0010. The _off and _on
 * names follow in that order because 'f' sorts before 'n'.
 */
public static final int com_facebook_button_check_off = 0x7F060011;
public static final int com_facebook_button_check_on = 0x7F060012;
public static final int com_facebook_button_grey_focused = 0x7F060013;
public static final int com_facebook_button_grey_normal = 0x7F060014;
public static final int com_facebook_button_grey_pressed = 0x7F060015;
public static final int com_facebook_close = 0x7F060016;
public static final int com_facebook_icon = 0x7F060017;
public static final int com_facebook_list_divider = 0x7F060018;
public static final int com_facebook_list_section_header_background = 0x7F060019;
public static final int com_facebook_loginbutton_blue = 0x7F06001A;
public static final int com_facebook_loginbutton_blue_focused = 0x7F06001B;
public static final int com_facebook_loginbutton_blue_normal = 0x7F06001C;
public static final int com_facebook_loginbutton_blue_pressed = 0x7F06001D;
public static final int com_facebook_loginbutton_silver = 0x7F06001E;
public static final int com_facebook_logo = 0x7F06001F;
public static final int com_facebook_picker_item_background = 0x7F060020;
public static final int com_facebook_picker_list_focused = 0x7F060021;
public static final int com_facebook_picker_list_longpressed = 0x7F060022;
public static final int com_facebook_picker_list_pressed = 0x7F060023;
public static final int com_facebook_picker_list_selector = 0x7F060024;
public static final int com_facebook_picker_list_selector_background_transition = 0x7F060025;
public static final int com_facebook_picker_list_selector_disabled = 0x7F060026;
public static final int com_facebook_picker_top_button = 0x7F060027;
public static final int com_facebook_place_default_icon = 0x7F060028;
public static final int com_facebook_profile_default_icon = 0x7F060029;
public static final int com_facebook_profile_picture_blank_portrait = 0x7F06002A;
public static final int com_facebook_profile_picture_blank_square = 0x7F06002B;
public static final int com_facebook_top_background = 0x7F06002C;
public static final int com_facebook_top_button = 0x7F06002D;
public static final int com_facebook_usersettingsfragment_background_gradient = 0x7F06002E;
/**
 * The com_facebook_ run ends at 0x002E, and cow follows at 0x002F because "com" sorts before
 * "cow".
 */
public static final int cow = 0x7F06002F;
public static final int drive = 0x7F060030;
public static final int edit512 = 0x7F060031;
public static final int eraser1 = 0x7F060032;
public static final int facebook_teaser = 0x7F060033;
public static final int free = 0x7F060034;
/**
 * Digits sort before the underscore, so gas0 to gas4 take 0x0035 to 0x0039 and gas_inf follows at
 * 0x003A.
 */
public static final int gas0 = 0x7F060035;
public static final int gas1 = 0x7F060036;
public static final int gas2 = 0x7F060037;
public static final int gas3 = 0x7F060038;
public static final int gas4 = 0x7F060039;
public static final int gas_inf = 0x7F06003A;
/**
 * ic_action_search and ic_launcher come before icon256 because '_' sorts before 'o'. The skipped
 * 0x003D falls right after ic_launcher.
 */
public static final int ic_action_search = 0x7F06003B;
public static final int ic_launcher = 0x7F06003C;
/**
 * No constant here uses 0x7F06003D, and the entry above is 0x7F06003C. Closing the gap by moving
 * this or any later value down one would point each of them at its neighbour's resource.
 */
public static final int icon256 = 0x7F06003E;
public static final int icon512 = 0x7F06003F;
public static final int icon512pro = 0x7F060040;
public static final int icon512promo = 0x7F060041;
/**
 * infinite_gas at 0x0042 sorts after icon512promo because "ic" comes before "in".
 */
public static final int infinite_gas = 0x7F060042;
public static final int infotext = 0x7F060043;
public static final int lensflare5 = 0x7F060044;
public static final int multiflower1024 = 0x7F060045;
public static final int newstars1 = 0x7F060046;
public static final int newstars2 = 0x7F060047;
public static final int newstars3 = 0x7F060048;
public static final int newstars4 = 0x7F060049;
public static final int night512 = 0x7F06004A;
/**
 * The notification_ run from 0x004B to 0x0055 keeps the same text order. notification_bg comes
 * before notification_bg_low because it is a prefix of it. notification_bg_low_pressed comes
 * before notification_bg_normal because 'l' sorts before 'n'.
 */
public static final int notification_action_background = 0x7F06004B;
public static final int notification_bg = 0x7F06004C;
public static final int notification_bg_low = 0x7F06004D;
public static final int notification_bg_low_normal = 0x7F06004E;
public static final int notification_bg_low_pressed = 0x7F06004F;
public static final int notification_bg_normal = 0x7F060050;
public static final int notification_bg_normal_pressed = 0x7F060051;
public static final int notification_icon_background = 0x7F060052;
public static final int notification_template_icon_bg = 0x7F060053;
public static final int notification_template_icon_low_bg = 0x7F060054;
public static final int notification_tile_bg = 0x7F060055;
/**
 * notify_ sorts after every notification_ name because, after the shared "notif", 'i' comes before
 * 'y'.
 */
public static final int notify_panel_notification_icon_bg = 0x7F060056;
/**
 * premium comes before protext because 'e' sorts before 'o', giving 0x0057 and 0x0058.
 */
public static final int premium = 0x7F060057;
public static final int protext = 0x7F060058;
public static final int redtree1 = 0x7F060059;
/**
 * regen_a1 to regen_a5 take 0x005A to 0x005E, just before the river images, because "re" sorts
 * before "ri".
 */
public static final int regen_a1 = 0x7F06005A;
public static final int regen_a2 = 0x7F06005B;
public static final int regen_a3 = 0x7F06005C;
public static final int regen_a4 = 0x7F06005D;
public static final int regen_a5 = 0x7F06005E;
/**
 * Names are ordered as plain text, not by their numeric suffix. That is why river10 and river11
 * come before river2 and take lower indices.
 */
public static final int river10 = 0x7F06005F;
public static final int river11 = 0x7F060060;
public static final int river2 = 0x7F060061;
public static final int river3 = 0x7F060062;
public static final int river4 = 0x7F060063;
public static final int river5 = 0x7F060064;
public static final int river6 = 0x7F060065;
public static final int river7 = 0x7F060066;
public static final int river8 = 0x7F060067;
public static final int river9 = 0x7F060068;
/**
 * rock1 at 0x0069 comes after river9, the highest river index at 0x0068, because 'i' sorts before
 * 'o'.
 */
public static final int rock1 = 0x7F060069;
public static final int sign1 = 0x7F06006A;
/**
 * sign1, skyday_withoutclouds and skynight run from 0x006A to 0x006C: "si" sorts before "sk", then
 * "skyd" before "skyn".
 */
public static final int skyday_withoutclouds = 0x7F06006B;
public static final int skynight = 0x7F06006C;
public static final int smallwhiteempty = 0x7F06006D;
public static final int tango_arrows_custom = 0x7F06006E;
public static final int title = 0x7F06006F;
public static final int tree1 = 0x7F060070;
public static final int tree2 = 0x7F060071;
public static final int upgrade_app = 0x7F060072;
/**
 * wait is the last drawable, at 0x0073.
 */
public static final int wait = 0x7F060073;
}

/**
 * Every string ID shares type byte 0x0B. As with the drawables, indices rise with name order, and
 * each value must equal the packaged ID for that name.
 */
public static final class Strings
{
/**
 * Index 0x0000 starts the string sequence.
 */
public static final int about_neg = 0x7F0B0000;
/**
 * about_neg, action_settings and activity_not_found take 0x0000 to 0x0002. "ab" sorts before "ac",
 * then "actio" before "activ" because 'o' sorts before 'v'.
 */
public static final int action_settings = 0x7F0B0001;
public static final int activity_not_found = 0x7F0B0002;
/**
 * The ad_ names follow at 0x0003 to 0x0006 because "ac" sorts before "ad".
 */
public static final int ad_blocker = 0x7F0B0003;
public static final int ad_nocon = 0x7F0B0004;
public static final int ad_question = 0x7F0B0005;
public static final int ad_thanks_pre = 0x7F0B0006;
public static final int app_description = 0x7F0B0007;
/**
 * app_name is a prefix of the next three names, so it takes 0x0008, ahead of _debug, _free and
 * _full.
 */
public static final int app_name = 0x7F0B0008;
public static final int app_name_debug = 0x7F0B0009;
public static final int app_name_free = 0x7F0B000A;
public static final int app_name_full = 0x7F0B000B;
/**
 * app_package_full_id comes before app_package_id, 0x000C before 0x000D, because 'f' sorts before
 * 'i'.
 */
public static final int app_package_full_id = 0x7F0B000C;
public static final int app_package_id = 0x7F0B000D;
public static final int autumnlake_free_package_name = 0x7F0B000E;
public static final int bright_dlg = 0x7F0B000F;
public static final int bright_dlg_title = 0x7F0B0010;
public static final int bright_sum = 0x7F0B0011;
public static final int bright_title = 0x7F0B0012;
/**
 * cancel is a prefix of cancelled, which is a prefix of cancelled_details, giving 0x0013, 0x0014
 * and 0x0015.
 */
public static final int cancel = 0x7F0B0013;
public static final int cancelled = 0x7F0B0014;
public static final int cancelled_details = 0x7F0B0015;
public static final int cat_ads = 0x7F0B0016;
public static final int cat_details = 0x7F0B0017;
public static final int cat_info = 0x7F0B0018;
public static final int cat_main = 0x7F0B0019;
public static final int cat_sun = 0x7F0B001A;
public static final int christmas_free_package_name = 0x7F0B001B;
public static final int clearpaint = 0x7F0B001C;
public static final int colorballs = 0x7F0B001D;
public static final int colorballs_summary = 0x7F0B001E;
/**
 * colorballs_summary at 0x001E comes before this name because "col" sorts before "com". The
 * com_facebook_ strings then run to 0x0037.
 */
public static final int com_facebook_choose_friends = 0x7F0B001F;
public static final int com_facebook_dialogloginactivity_ok_button = 0x7F0B0020;
public static final int com_facebook_internet_permission_error_message = 0x7F0B0021;
public static final int com_facebook_internet_permission_error_title = 0x7F0B0022;
public static final int com_facebook_loading = 0x7F0B0023;
public static final int com_facebook_loginview_cancel_action = 0x7F0B0024;
/**
 * log_in_button, log_out_action and logged_in_as compare as "log_i", "log_o" and "logg". '_' sorts
 * before 'g', so both log_ entries come first, at 0x0025 and 0x0026.
 */
public static final int com_facebook_loginview_log_in_button = 0x7F0B0025;
public static final int com_facebook_loginview_log_out_action = 0x7F0B0026;
public static final int com_facebook_loginview_log_out_button = 0x7F0B0027;
public static final int com_facebook_loginview_logged_in_as = 0x7F0B0028;
public static final int com_facebook_loginview_logged_in_using_facebook = 0x7F0B0029;
public static final int com_facebook_logo_content_description = 0x7F0B002A;
public static final int com_facebook_nearby = 0x7F0B002B;
public static final int com_facebook_picker_done_button_text = 0x7F0B002C;
public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7F0B002D;
public static final int com_facebook_placepicker_subtitle_format = 0x7F0B002E;
public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7F0B002F;
public static final int com_facebook_requesterror_password_changed = 0x7F0B0030;
public static final int com_facebook_requesterror_permissions = 0x7F0B0031;
public static final int com_facebook_requesterror_reconnect = 0x7F0B0032;
public static final int com_facebook_requesterror_relogin = 0x7F0B0033;
public static final int com_facebook_requesterror_web_login = 0x7F0B0034;
public static final int com_facebook_usersettingsfragment_log_in_button = 0x7F0B0035;
public static final int com_facebook_usersettingsfragment_logged_in = 0x7F0B0036;
public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7F0B0037;
public static final int completed_friends_wall_upload = 0x7F0B0038;
public static final int completed_wall_upload = 0x7F0B0039;
public static final int connecting = 0x7F0B003A;
public static final int crispsnow = 0x7F0B003B;
public static final int crispsnow_summary = 0x7F0B003C;
public static final int daymood_blue1 = 0x7F0B003D;
public static final int daymood_blue2 = 0x7F0B003E;
public static final int daymood_grey = 0x7F0B003F;
public static final int daymood_rainbow = 0x7F0B0040;
public static final int daymood_red1 = 0x7F0B0041;
public static final int daymood_red2 = 0x7F0B0042;
public static final int daymood_regular = 0x7F0B0043;
public static final int daymood_thunderstorm = 0x7F0B0044;
public static final int daymoodtype_summary = 0x7F0B0045;
public static final int daymoodtype_title = 0x7F0B0046;
public static final int dismiss_light_alarm = 0x7F0B0047;
public static final int displaytextdialog_title = 0x7F0B0048;
public static final int drawsurface_title = 0x7F0B0049;
public static final int editmode = 0x7F0B004A;
public static final int editmodebutton = 0x7F0B004B;
public static final int editmodebutton_summary = 0x7F0B004C;
/**
 * enable_fieldsandplants and enable_mood_color come before enableacornbranch because '_' sorts
 * before every lower-case letter, so enableacornbranch starts only at 0x0050.
 */
public static final int enable_fieldsandplants = 0x7F0B004D;
public static final int enable_mood_color = 0x7F0B004E;
public static final int enable_mood_color_summary = 0x7F0B004F;
public static final int enableacornbranch = 0x7F0B0050;
/**
 * enableanalytics, enableanimation and enableantigreen compare as "anal", "anim" and "anti", so
 * they take 0x0051, 0x0053 and 0x0054. enableanalytics_summary sits between them at 0x0052.
 */
public static final int enableanalytics = 0x7F0B0051;
public static final int enableanalytics_summary = 0x7F0B0052;
public static final int enableanimation = 0x7F0B0053;
public static final int enableantigreen = 0x7F0B0054;
public static final int enableantigreensummary = 0x7F0B0055;
public static final int enableclouds = 0x7F0B0056;
public static final int enablefalling = 0x7F0B0057;
public static final int enablefalling_summary = 0x7F0B0058;
public static final int enablefire = 0x7F0B0059;
public static final int enableflower1 = 0x7F0B005A;
public static final int enableflower2 = 0x7F0B005B;
public static final int enablehuttrees = 0x7F0B005C;
public static final int enablelefttrees = 0x7F0B005D;
public static final int enablelightalarm = 0x7F0B005E;
public static final int enablelightalarm_summary = 0x7F0B005F;
public static final int enableorientation = 0x7F0B0060;
public static final int enableorientation_summary = 0x7F0B0061;
public static final int enablerabbit = 0x7F0B0062;
public static final int enablerabbit_summary = 0x7F0B0063;
public static final int enableraining = 0x7F0B0064;
public static final int enableraining_summary = 0x7F0B0065;
public static final int enableredbush = 0x7F0B0066;
public static final int enablerightbush = 0x7F0B0067;
public static final int enablerighttree = 0x7F0B0068;
public static final int enableshake = 0x7F0B0069;
public static final int enablesign = 0x7F0B006A;
public static final int enablesun = 0x7F0B006B;
public static final int enabletouch = 0x7F0B006C;
public static final int error = 0x7F0B006D;
public static final int evillight_settings_summary = 0x7F0B006E;
public static final int evillight_settings_title = 0x7F0B006F;
public static final int exit = 0x7F0B0070;
public static final int extrapromo_link_name = 0x7F0B0071;
public static final int extrapromo_post_link = 0x7F0B0072;
public static final int extrapromo_pre_link = 0x7F0B0073;
public static final int extrapromo_starttext = 0x7F0B0074;
public static final int facebook_app_id = 0x7F0B0075;
public static final int facebook_link_album_description = 0x7F0B0076;
public static final int facebook_link_caption = 0x7F0B0077;
public static final int facebook_link_description = 0x7F0B0078;
public static final int facebook_link_title = 0x7F0B0079;
public static final int facebook_user_logout_info = 0x7F0B007A;
public static final int facebook_user_no_login_close = 0x7F0B007B;
public static final int fps_dlg = 0x7F0B007C;
public static final int fps_dlg_title = 0x7F0B007D;
public static final int fps_sum = 0x7F0B007E;
public static final int fps_title = 0x7F0B007F;
public static final int free_version_backgrounds_restriction = 0x7F0B0080;
public static final int fullversion_link_name = 0x7F0B0081;
public static final int fullversion_post_link = 0x7F0B0082;
public static final int fullversion_pre_link = 0x7F0B0083;
public static final int fullversion_promo_endtext = 0x7F0B0084;
public static final int hello_user = 0x7F0B0085;
public static final int hello_world = 0x7F0B0086;
public static final int help = 0x7F0B0087;
public static final int info_about_btn = 0x7F0B0088;
public static final int info_about_title = 0x7F0B0089;
public static final int info_message = 0x7F0B008A;
public static final int info_message_free = 0x7F0B008B;
public static final int info_message_full = 0x7F0B008C;
public static final int live_wallpaper_feature_no = 0x7F0B008D;
public static final int menu_settings = 0x7F0B008E;
public static final int mountainsummer_free_package_name = 0x7F0B008F;
/**
 * The same name also appears under Xmls with a different value (0x7F0E0002). Code must name
 * the nested class to get the right ID, because the bare name alone does not decide which one is
 * meant.
 */
public static final int mountainsummer_settings = 0x7F0B0090;
public static final int netlocationprefbutton = 0x7F0B0091;
public static final int netlocationprefbutton_summary = 0x7F0B0092;
public static final int network_location_not_enabled = 0x7F0B0093;
public static final int network_location_not_enabled_explained = 0x7F0B0094;
/**
 * no is a prefix of the next two names, so no, no_friends_selected and no_thanks take 0x0095 to
 * 0x0097, and ok follows at 0x0098.
 */
public static final int no = 0x7F0B0095;
public static final int no_friends_selected = 0x7F0B0096;
public static final int no_thanks = 0x7F0B0097;
public static final int ok = 0x7F0B0098;
public static final int open_location_settings = 0x7F0B0099;
public static final int outofmemmsg = 0x7F0B009A;
public static final int permission_not_granted = 0x7F0B009B;
public static final int post_photo_to_friends = 0x7F0B009C;
public static final int post_photo_to_wall = 0x7F0B009D;
public static final int promo_endtext = 0x7F0B009E;
public static final int rate = 0x7F0B009F;
public static final int rate_fullversion = 0x7F0B00A0;
public static final int rate_question_post = 0x7F0B00A1;
public static final int rate_question_pre = 0x7F0B00A2;
public static final int reduce_resolution_question = 0x7F0B00A3;
public static final int remind_later = 0x7F0B00A4;
public static final int replacerighttree = 0x7F0B00A5;
public static final int resetpaint = 0x7F0B00A6;
public static final int resolution_dlg = 0x7F0B00A7;
public static final int resolution_dlg_title = 0x7F0B00A8;
public static final int resolution_sum = 0x7F0B00A9;
public static final int resolution_title = 0x7F0B00AA;
public static final int revertpaint = 0x7F0B00AB;
public static final int rivercastle_free_package_name = 0x7F0B00AC;
public static final int rivulet_debug_package_name = 0x7F0B00AD;
public static final int rivulet_free_package_name = 0x7F0B00AE;
public static final int rivulet_full_package_name = 0x7F0B00AF;
public static final int rivulet_settings = 0x7F0B00B0;
public static final int sandtexthint = 0x7F0B00B1;
/**
 * No constant here uses 0x7F0B00B2, and the entry above is 0x7F0B00B1. This value and every later
 * string value keep their numbers across that gap, so none of them may be shifted down to fill it.
 */
public static final int sendpostcardbutton = 0x7F0B00B3;
public static final int sendpostcardbutton_summary = 0x7F0B00B4;
public static final int set_color = 0x7F0B00B5;
public static final int set_color_default = 0x7F0B00B6;
public static final int set_mood_color = 0x7F0B00B7;
public static final int set_objects = 0x7F0B00B8;
public static final int set_received_moving_objects = 0x7F0B00B9;
public static final int set_wallpaper = 0x7F0B00BA;
public static final int settime = 0x7F0B00BB;
public static final int settings = 0x7F0B00BC;
public static final int shakeintense_dlg = 0x7F0B00BD;
public static final int shakeintense_dlg_title = 0x7F0B00BE;
public static final int shakeintense_sum = 0x7F0B00BF;
public static final int shakeintense_title = 0x7F0B00C0;
public static final int share = 0x7F0B00C1;
public static final int share_picture = 0x7F0B00C2;
public static final int sharechoosertitle = 0x7F0B00C3;
public static final int sharesubject = 0x7F0B00C4;
public static final int sharetext_free = 0x7F0B00C5;
public static final int sharetext_full = 0x7F0B00C6;
public static final int show_prefs = 0x7F0B00C7;
public static final int snow_crisp = 0x7F0B00C8;
public static final int snow_dreamy = 0x7F0B00C9;
public static final int snow_flurry = 0x7F0B00CA;
public static final int snow_none = 0x7F0B00CB;
public static final int snowspeed_dlg = 0x7F0B00CC;
public static final int snowspeed_dlg_title = 0x7F0B00CD;
public static final int snowspeed_sum = 0x7F0B00CE;
public static final int snowspeed_title = 0x7F0B00CF;
public static final int sosbutton = 0x7F0B00D0;
public static final int sosbutton_summary = 0x7F0B00D1;
public static final int springflowers_free_package_name = 0x7F0B00D2;
public static final int status_bar_notification_info_overflow = 0x7F0B00D3;
public static final int std_money_sign = 0x7F0B00D4;
public static final int success = 0x7F0B00D5;
/**
 * sunrise_time comes before the sunset names because, after the shared "sun", 'r' sorts before
 * 's'.
 */
public static final int sunrise_time = 0x7F0B00D6;
public static final int sunrise_time_sum = 0x7F0B00D7;
public static final int sunset_blue = 0x7F0B00D8;
public static final int sunset_continue = 0x7F0B00D9;
public static final int sunset_day = 0x7F0B00DA;
public static final int sunset_fixedtime = 0x7F0B00DB;
public static final int sunset_night = 0x7F0B00DC;
public static final int sunset_orange = 0x7F0B00DD;
public static final int sunset_red = 0x7F0B00DE;
/**
 * sunset_time at 0x00DF and sunset_time_sum at 0x00E0 come before sunsettype_summary at 0x00E1,
 * because after "sunset" the '_' sorts ahead of 't'.
 */
public static final int sunset_time = 0x7F0B00DF;
public static final int sunset_time_sum = 0x7F0B00E0;
public static final int sunsettype_summary = 0x7F0B00E1;
public static final int sunsettype_title = 0x7F0B00E2;
/**
 * suntime_ follows every sunset name because "suns" sorts before "sunt".
 */
public static final int suntime_dlg = 0x7F0B00E3;
public static final int suntime_dlg_title = 0x7F0B00E4;
public static final int suntime_sum = 0x7F0B00E5;
public static final int suntime_title = 0x7F0B00E6;
public static final int sway_dlg = 0x7F0B00E7;
public static final int sway_dlg_title = 0x7F0B00E8;
public static final int sway_sum = 0x7F0B00E9;
public static final int sway_title = 0x7F0B00EA;
public static final int swipe_auto = 0x7F0B00EB;
public static final int swipe_calc = 0x7F0B00EC;
public static final int swipe_left = 0x7F0B00ED;
public static final int swipe_middle = 0x7F0B00EE;
public static final int swipe_right = 0x7F0B00EF;
public static final int swipe_system = 0x7F0B00F0;
public static final int swipetype_summary = 0x7F0B00F1;
public static final int swipetype_title = 0x7F0B00F2;
/**
 * Digits sort before letters, so teaser1start to teaser2text take 0x00F3 to 0x00F6 and
 * teasercancel follows at 0x00F7.
 */
public static final int teaser1start = 0x7F0B00F3;
public static final int teaser1text = 0x7F0B00F4;
public static final int teaser2start = 0x7F0B00F5;
public static final int teaser2text = 0x7F0B00F6;
public static final int teasercancel = 0x7F0B00F7;
public static final int teaserdialog_edit_title = 0x7F0B00F8;
public static final int teaserdialog_facebook_text = 0x7F0B00F9;
public static final int teaserdialog_facebook_title = 0x7F0B00FA;
public static final int teaserdialog_title = 0x7F0B00FB;
public static final int teaserfacebookok = 0x7F0B00FC;
public static final int teaserok = 0x7F0B00FD;
public static final int testx1 = 0x7F0B00FE;
public static final int testx2 = 0x7F0B00FF;
/**
 * testx2 holds 0x00FF and thank_you holds 0x0100. The count carries into the upper byte of the
 * 16-bit entry field and leaves the type byte 0x0B untouched.
 */
public static final int thank_you = 0x7F0B0100;
public static final int title_activity_main = 0x7F0B0101;
public static final int toggle_auto_suntime = 0x7F0B0102;
public static final int toggle_auto_suntime_summary = 0x7F0B0103;
public static final int toggle_worldmap = 0x7F0B0104;
public static final int toggle_worldmap_summary = 0x7F0B0105;
public static final int too_many_user_objects = 0x7F0B0106;
public static final int tropicalbeach_free_package_name = 0x7F0B0107;
public static final int userstringinit1 = 0x7F0B0108;
public static final int userstringinit2 = 0x7F0B0109;
public static final int wallpaper_choose = 0x7F0B010A;
public static final int water_dlg = 0x7F0B010B;
public static final int water_dlg_title = 0x7F0B010C;
public static final int water_sum = 0x7F0B010D;
public static final int water_title = 0x7F0B010E;
public static final int welcome = 0x7F0B010F;
public static final int wintersnow_free_package_name = 0x7F0B0110;
public static final int wintersnow_full_package_name = 0x7F0B0111;
public static final int worldmap_button = 0x7F0B0112;
public static final int worldmap_button_summary = 0x7F0B0113;
public static final int writeonsandbutton = 0x7F0B0114;
public static final int writeonsandbutton_summary = 0x7F0B0115;
public static final int wrong_version_useredit = 0x7F0B0116;
/**
 * yes is the last string, at 0x0117.
 */
public static final int yes = 0x7F0B0117;
}

/**
 * Every layout ID shares type byte 0x09, with indices from 0x0000 upward in name order. A value
 * here must match the packaged ID, or the lookup gets a different layout.
 */
public static final class Layouts
{
/**
 * activity_main takes 0x0000. activity_sunrise_sunset_calculator_test follows because 'm' sorts
 * before 's', then ad_frame because "ac" sorts before "ad".
 */
public static final int activity_main = 0x7F090000;
public static final int activity_sunrise_sunset_calculator_test = 0x7F090001;
public static final int ad_frame = 0x7F090002;
public static final int ambilwarna_dialog = 0x7F090003;
public static final int ambilwarna_pref_widget = 0x7F090004;
public static final int centered_image = 0x7F090005;
public static final int com_facebook_friendpickerfragment = 0x7F090006;
public static final int com_facebook_login_activity_layout = 0x7F090007;
public static final int com_facebook_picker_activity_circle_row = 0x7F090008;
public static final int com_facebook_picker_checkbox = 0x7F090009;
public static final int com_facebook_picker_image = 0x7F09000A;
public static final int com_facebook_picker_list_row = 0x7F09000B;
public static final int com_facebook_picker_list_section_header = 0x7F09000C;
public static final int com_facebook_picker_search_box = 0x7F09000D;
public static final int com_facebook_picker_title_bar = 0x7F09000E;
public static final int com_facebook_picker_title_bar_stub = 0x7F09000F;
public static final int com_facebook_placepickerfragment = 0x7F090010;
public static final int com_facebook_placepickerfragment_list_row = 0x7F090011;
public static final int com_facebook_usersettingsfragment = 0x7F090012;
/**
 * draw_surface_frame comes before draw_surface_multi_frame, 0x0013 then 0x0014, because 'f' sorts
 * before 'm'.
 */
public static final int draw_surface_frame = 0x7F090013;
public static final int draw_surface_multi_frame = 0x7F090014;
public static final int facebook_main = 0x7F090015;
public static final int image_with_text = 0x7F090016;
/**
 * notification_action is a prefix of notification_action_tombstone, so it comes first. The
 * notification_media_ pair follows, with _action before _cancel_action because 'a' sorts before
 * 'c'.
 */
public static final int notification_action = 0x7F090017;
public static final int notification_action_tombstone = 0x7F090018;
public static final int notification_media_action = 0x7F090019;
public static final int notification_media_cancel_action = 0x7F09001A;
/**
 * The big_media group runs from the bare name at 0x001B through _custom, _narrow and
 * _narrow_custom to 0x001E. custom_big follows at 0x001F because "big" sorts before "custom".
 */
public static final int notification_template_big_media = 0x7F09001B;
public static final int notification_template_big_media_custom = 0x7F09001C;
public static final int notification_template_big_media_narrow = 0x7F09001D;
public static final int notification_template_big_media_narrow_custom = 0x7F09001E;
public static final int notification_template_custom_big = 0x7F09001F;
public static final int notification_template_icon_group = 0x7F090020;
public static final int notification_template_lines_media = 0x7F090021;
public static final int notification_template_media = 0x7F090022;
public static final int notification_template_media_custom = 0x7F090023;
public static final int notification_template_part_chronometer = 0x7F090024;
public static final int notification_template_part_time = 0x7F090025;
/**
 * set_wallpaper_centered_image comes before start_settings because "se" sorts before "st", and
 * textuser_settings closes the layouts at 0x0029.
 */
public static final int set_wallpaper_centered_image = 0x7F090026;
public static final int start_settings = 0x7F090027;
public static final int sunalarm = 0x7F090028;
public static final int textuser_settings = 0x7F090029;
}

/**
 * These four constants share type byte 0x0E, which is separate from the other groups. Their values
 * cannot be mixed with drawable, string or layout IDs even though all are plain ints. Nothing in
 * the type system stops a caller from passing one kind where another is expected, so the nested
 * class in the reference is the only guard.
 */
public static final class Xmls
{
/**
 * mainlib takes entry 0x0000 of its own type, since entries restart at zero for each type byte.
 */
public static final int mainlib = 0x7F0E0000;
/**
 * mountainsummer is a prefix of mountainsummer_settings, so it takes 0x0001 and the settings file
 * takes 0x0002.
 */
public static final int mountainsummer = 0x7F0E0001;
/**
 * Shares its name with Strings.mountainsummer_settings but carries type byte 0x0E instead of 0x0B.
 * The two constants are distinct and cannot stand in for each other.
 */
public static final int mountainsummer_settings = 0x7F0E0002;
/**
 * provider_paths is the last XML, at 0x0003.
 */
public static final int provider_paths = 0x7F0E0003;
}

}
