/*
 * Groups int constants by kind of resource: layouts, view ids, drawables and strings, each in its
 * own static nested class. No code here runs; other code reads the fields by qualified name, for
 * example AppResources.ResourceStrings.yes. Each field is a static final int with a constant
 * initializer, so Java treats it as a compile-time constant and copies the number into every class
 * that reads it. Changing a number here reaches those classes only when they are recompiled too.
 * The four groups use separate numeric bands, so a value taken from one group never equals a value
 * from another.
 */
package com.bridevan.wallpaper.mainlib;

/**
 * Final, and holds only the four static nested classes. A caller therefore never needs an instance
 * of AppResources; the nested classes are reached directly as AppResources.ResourceLayouts and so
 * on.
 */
public final class AppResources
{
  /**
   * Layout constants, all in the band 2131296256 to 2131296297. Each value in this group is
   * distinct. Some numbers in the band have no name here, for example 2131296257, 2131296261 and
   * 2131296294, so names that sit next to each other do not imply consecutive values.
   */
  public static final class ResourceLayouts
  {
    /**
     * Declaration order here does not follow numeric order: these four are declared first but are
     * not the lowest values. Callers find members by name, so reordering the lines changes
     * nothing, while editing a number changes what the name refers to.
     */
    public static final int ambilwarna_dialog = 2131296259;
    public static final int ambilwarna_pref_widget = 2131296260;
    public static final int draw_surface_frame = 2131296275;
    public static final int draw_surface_multi_frame = 2131296276;

    /**
     * activity_main holds the lowest value in the layout group (2131296256), though it is declared
     * after the four fields above.
     */
    public static final int activity_main = 2131296256;
    public static final int ad_frame = 2131296258;

    /**
     * The com_facebook_ layout names run without a gap from 2131296262 to 2131296274. Several of
     * these names also appear in ResourceIds with different numbers; for example
     * com_facebook_picker_checkbox is 2131296265 here and 2131165219 there. The enclosing class
     * name decides which value a caller gets.
     */
    public static final int com_facebook_friendpickerfragment =
        2131296262;
    public static final int com_facebook_login_activity_layout =
        2131296263;
    public static final int com_facebook_picker_activity_circle_row =
        2131296264;
    public static final int com_facebook_picker_checkbox =
        2131296265;
    public static final int com_facebook_picker_image =
        2131296266;
    public static final int com_facebook_picker_list_row =
        2131296267;
    public static final int com_facebook_picker_list_section_header =
        2131296268;
    public static final int com_facebook_picker_search_box =
        2131296269;
    public static final int com_facebook_picker_title_bar =
        2131296270;
    public static final int com_facebook_picker_title_bar_stub =
        2131296271;
    public static final int com_facebook_placepickerfragment =
        2131296272;
    public static final int com_facebook_placepickerfragment_list_row =
        2131296273;
    public static final int com_facebook_usersettingsfragment =
        2131296274;

    public static final int facebook_main = 2131296277;

    /**
     * The notification_ layout names from notification_action onward take consecutive values,
     * 2131296279 through 2131296293, in the same order they are declared.
     */
    public static final int image_with_text = 2131296278;
    public static final int notification_action = 2131296279;
    public static final int notification_action_tombstone =
        2131296280;
    public static final int notification_media_action =
        2131296281;
    public static final int notification_media_cancel_action =
        2131296282;
    public static final int notification_template_big_media =
        2131296283;
    public static final int notification_template_big_media_custom =
        2131296284;
    public static final int notification_template_big_media_narrow =
        2131296285;
    public static final int notification_template_big_media_narrow_custom =
        2131296286;
    public static final int notification_template_custom_big =
        2131296287;
    public static final int notification_template_icon_group =
        2131296288;
    public static final int notification_template_lines_media =
        2131296289;
    public static final int notification_template_media =
        2131296290;
    public static final int notification_template_media_custom =
        2131296291;
    public static final int notification_template_part_chronometer =
        2131296292;
    public static final int notification_template_part_time =
        2131296293;

    /**
     * These three close the group and hold its highest values, 2131296295 to 2131296297.
     */
    public static final int start_settings = 2131296295;
    public static final int sunalarm = 2131296296;
    public static final int textuser_settings = 2131296297;
  }

  /**
   * View id constants, all in the band 2131165184 to 2131165289. As with the other groups, numeric
   * order and declaration order differ, and some numbers in the band have no name.
   */
  public static final class ResourceIds
  {

    /**
     * The ambilwarna_ ids are split between this spot and the block near the end of the class.
     * Taken together they fill 2131165196 through 2131165205 with no gap, for example cursor
     * 2131165196, dialogView 2131165197 and warnaLama 2131165205.
     */
    public static final int ambilwarna_dialogView = 2131165197;
    public static final int ambilwarna_state = 2131165199;

    /**
     * These id names resemble ResourceDrawables.arrow_left_60 and arrow_right_60 but have
     * unrelated values: 2131165206 here against 2131099654 there.
     */
    public static final int arrow_left = 2131165206;
    public static final int arrow_right = 2131165207;

    public static final int async = 2131165208;
    public static final int blocking = 2131165209;
    /**
     * button2_1 takes the value between button2 and button3, so the five buttons hold consecutive
     * values 2131165210 to 2131165214 in declaration order. button3 is therefore 2131165213, not
     * button1 plus 2.
     */
    public static final int button1 = 2131165210;
    public static final int button2 = 2131165211;
    public static final int button2_1 = 2131165212;
    public static final int button3 = 2131165213;
    public static final int button4 = 2131165214;
    public static final int cancel_action = 2131165215;
    public static final int chronometer = 2131165216;

    /**
     * The com_facebook_ ids are consecutive from 2131165217 to 2131165235.
     * com_facebook_picker_image is 2131165223 here but 2131296266 in ResourceLayouts, so a layout
     * value and a view id with the same name cannot be swapped.
     */
    public static final int com_facebook_login_activity_progress_bar =
        2131165217;
    public static final int com_facebook_picker_activity_circle =
        2131165218;
    public static final int com_facebook_picker_checkbox =
        2131165219;
    public static final int com_facebook_picker_checkbox_stub =
        2131165220;
    public static final int com_facebook_picker_divider =
        2131165221;
    public static final int com_facebook_picker_done_button =
        2131165222;
    public static final int com_facebook_picker_image =
        2131165223;
    public static final int com_facebook_picker_list_section_header =
        2131165224;
    public static final int com_facebook_picker_list_view =
        2131165225;
    public static final int com_facebook_picker_profile_pic_stub =
        2131165226;
    public static final int com_facebook_picker_row_activity_circle =
        2131165227;
    public static final int com_facebook_picker_title =
        2131165228;
    public static final int com_facebook_picker_title_bar =
        2131165229;
    public static final int com_facebook_picker_title_bar_stub =
        2131165230;
    public static final int com_facebook_picker_top_bar =
        2131165231;
    public static final int com_facebook_placepickerfragment_search_box_stub =
        2131165232;
    public static final int com_facebook_usersettingsfragment_login_button =
        2131165233;
    public static final int com_facebook_usersettingsfragment_logo_image =
        2131165234;
    public static final int com_facebook_usersettingsfragment_profile_name =
        2131165235;

    /**
     * This alphabetical run skips some numbers (2131165241 and 2131165243, for example). Those
     * values belong to fields declared further down, such as facebook_login_button and
     * fragment_container.
     */
    public static final int end_padder = 2131165240;
    public static final int forever = 2131165242;
    public static final int free_or_premium = 2131165244;
    public static final int gas_gauge = 2131165245;
    public static final int icon = 2131165247;
    public static final int icon_group = 2131165248;
    public static final int infinite_gas_button = 2131165249;
    public static final int info = 2131165250;
    public static final int italic = 2131165251;
    public static final int large = 2131165252;
    public static final int line1 = 2131165253;
    public static final int line3 = 2131165254;
    public static final int media_actions = 2131165256;
    /**
     * menu_settings also exists in ResourceStrings with the value 2131427470. This one,
     * 2131165257, is the view id.
     */
    public static final int menu_settings = 2131165257;
    public static final int normal = 2131165258;
    public static final int notification_background = 2131165259;
    public static final int notification_main_column = 2131165260;
    public static final int notification_main_column_container =
        2131165261;
    public static final int picker_subtitle = 2131165263;
    public static final int right_icon = 2131165268;
    public static final int right_side = 2131165269;
    public static final int screen_main = 2131165270;
    public static final int screen_wait = 2131165271;
    public static final int search_box = 2131165272;
    public static final int small = 2131165273;
    public static final int status_bar_latest_event_content =
        2131165274;
    public static final int text = 2131165277;
    public static final int text2 = 2131165278;
    public static final int time = 2131165279;
    /**
     * title also exists in ResourceDrawables with the value 2131099759. Which one a caller gets
     * depends on the nested class it names.
     */
    public static final int title = 2131165280;
    /**
     * upgrade_button is the highest value in the id group, 2131165289.
     */
    public static final int upgrade_button = 2131165289;

    /**
     * These fields are not in value order. They fill numbers that the alphabetical block above
     * skips, such as adViewFrame at 2131165193 and action0 at 2131165186.
     */
    public static final int adViewFrame = 2131165193;
    public static final int adViewText = 2131165194;
    public static final int adViewThankText = 2131165195;
    public static final int dismiss_button = 2131165236;
    public static final int draw_select_buttons_layout = 2131165237;
    public static final int editUserText1 = 2131165238;
    public static final int editUserText2 = 2131165239;
    public static final int fragment_container = 2131165243;
    public static final int main_ui_container = 2131165255;
    public static final int pickFriendsButton = 2131165262;
    public static final int postPhotoButton = 2131165264;
    public static final int action0 = 2131165186;
    public static final int action_container = 2131165187;
    public static final int action_divider = 2131165188;
    public static final int action_image = 2131165189;
    public static final int action_text = 2131165191;
    public static final int actions = 2131165192;
    public static final int greeting = 2131165246;
    public static final int profilePicture = 2131165267;
    public static final int facebook_login_button = 2131165241;

    /**
     * GenericTextView holds the lowest id value in the group, 2131165184, and ImageView01 the
     * next, 2131165185.
     */
    public static final int ImageView01 = 2131165185;
    public static final int GenericTextView = 2131165184;

    /**
     * These complete the ambilwarna_ id run started near the top of the class.
     * ambilwarna_pref_widget_kotak is declared last but takes 2131165198, between dialogView and
     * state.
     */
    public static final int ambilwarna_cursor = 2131165196;
    public static final int ambilwarna_target = 2131165200;
    public static final int ambilwarna_viewContainer = 2131165201;
    public static final int ambilwarna_viewHue = 2131165202;
    public static final int ambilwarna_viewSatBri = 2131165203;
    public static final int ambilwarna_warnaBaru = 2131165204;
    public static final int ambilwarna_warnaLama = 2131165205;
    public static final int ambilwarna_pref_widget_kotak = 2131165198;
  }

  /**
   * Drawable constants, all in the band 2131099648 to 2131099763. The lowest is
   * ambilwarna_arrow_down and the highest is wait.
   */
  public static final class ResourceDrawables
  {
    /**
     * These five drawables take consecutive values 2131099648 to 2131099652. ambilwarna_cursor and
     * ambilwarna_target share names with fields in ResourceIds but not values: 2131099650 here
     * against 2131165196 there.
     */
    public static final int ambilwarna_arrow_down = 2131099648;
    public static final int ambilwarna_arrow_right = 2131099649;
    public static final int ambilwarna_cursor = 2131099650;
    public static final int ambilwarna_hue = 2131099651;
    public static final int ambilwarna_target = 2131099652;

    public static final int drive = 2131099696;
    public static final int infinite_gas = 2131099714;
    /**
     * gas0 through gas4 are consecutive, 2131099701 to 2131099705, and gas_inf follows at
     * 2131099706. As a worked example, gas0 + 3 equals gas3 (2131099704) and gas0 + 5 equals
     * gas_inf. Any code that picks a gauge image by offset from gas0 depends on this spacing, and
     * inserting or renumbering a value here would shift it.
     */
    public static final int gas0 = 2131099701;
    public static final int gas1 = 2131099702;
    public static final int gas2 = 2131099703;
    public static final int gas3 = 2131099704;
    public static final int gas4 = 2131099705;
    public static final int gas_inf = 2131099706;
    public static final int upgrade_app = 2131099762;
    /**
     * free, premium and wait are declared together but are not adjacent in value: 2131099700,
     * 2131099735 and 2131099763.
     */
    public static final int free = 2131099700;
    public static final int wait = 2131099763;
    public static final int premium = 2131099735;
    public static final int title = 2131099759;
    public static final int buy_gas = 2131099660;

    /**
     * The com_facebook_ drawables run from 2131099664 to 2131099694 with no gap, in the same order
     * they are declared.
     */
    public static final int com_facebook_button_check = 2131099664;
    public static final int com_facebook_button_check_off = 2131099665;
    public static final int com_facebook_button_check_on = 2131099666;
    public static final int com_facebook_button_grey_focused = 2131099667;
    public static final int com_facebook_button_grey_normal = 2131099668;
    public static final int com_facebook_button_grey_pressed = 2131099669;
    public static final int com_facebook_close = 2131099670;
    public static final int com_facebook_icon = 2131099671;
    public static final int com_facebook_list_divider = 2131099672;
    public static final int com_facebook_list_section_header_background = 2131099673;
    public static final int com_facebook_loginbutton_blue = 2131099674;
    public static final int com_facebook_loginbutton_blue_focused = 2131099675;
    public static final int com_facebook_loginbutton_blue_normal = 2131099676;
    public static final int com_facebook_loginbutton_blue_pressed = 2131099677;
    public static final int com_facebook_loginbutton_silver = 2131099678;
    public static final int com_facebook_logo = 2131099679;
    public static final int com_facebook_picker_item_background = 2131099680;
    public static final int com_facebook_picker_list_focused = 2131099681;
    public static final int com_facebook_picker_list_longpressed = 2131099682;
    public static final int com_facebook_picker_list_pressed = 2131099683;
    public static final int com_facebook_picker_list_selector = 2131099684;
    public static final int com_facebook_picker_list_selector_background_transition = 2131099685;
    public static final int com_facebook_picker_list_selector_disabled = 2131099686;
    public static final int com_facebook_picker_top_button = 2131099687;
    public static final int com_facebook_place_default_icon = 2131099688;
    public static final int com_facebook_profile_default_icon = 2131099689;
    public static final int com_facebook_profile_picture_blank_portrait = 2131099690;
    public static final int com_facebook_profile_picture_blank_square = 2131099691;
    public static final int com_facebook_top_background = 2131099692;
    public static final int com_facebook_top_button = 2131099693;
    public static final int com_facebook_usersettingsfragment_background_gradient = 2131099694;

    /**
     * eraser1, protext and bonustext are unrelated in value (2131099698, 2131099736, 2131099657),
     * although they are declared together.
     */
    public static final int eraser1 = 2131099698;
    public static final int protext = 2131099736;
    public static final int bonustext = 2131099657;

    public static final int arrow_left_60 = 2131099654;
    public static final int arrow_right_60 = 2131099655;

    public static final int ic_action_search = 2131099707;

    public static final int notification_action_background = 2131099723;

    /**
     * The notification_ drawables from notification_bg to notify_panel_notification_icon_bg are
     * consecutive, 2131099724 to 2131099734. notification_action_background sits just below them
     * at 2131099723.
     */
    public static final int notification_bg = 2131099724;
    public static final int notification_bg_low = 2131099725;
    public static final int notification_bg_low_normal = 2131099726;
    public static final int notification_bg_low_pressed = 2131099727;
    public static final int notification_bg_normal = 2131099728;
    public static final int notification_bg_normal_pressed = 2131099729;
    public static final int notification_icon_background = 2131099730;
    public static final int notification_template_icon_bg = 2131099731;
    public static final int notification_template_icon_low_bg = 2131099732;
    public static final int notification_tile_bg = 2131099733;
    public static final int notify_panel_notification_icon_bg = 2131099734;

    /**
     * These close the group but are not its highest values: tango_arrows_custom is 2131099758, and
     * ic_launcher is 2131099708.
     */
    public static final int tango_arrows_custom = 2131099758;
    public static final int smallwhiteempty = 2131099757;
    public static final int ic_launcher = 2131099708;
  }

  /**
   * String constants, all in the band 2131427328 to 2131427607. about_neg holds the lowest value
   * and yes the highest. Names are grouped by feature rather than by number, so nearby fields can
   * hold distant values.
   */
  public static final class ResourceStrings
  {
    /**
     * no_thanks, remind_later and rate are declared together but hold 2131427479, 2131427492 and
     * 2131427487.
     */
    public static final int no_thanks = 2131427479;
    public static final int remind_later = 2131427492;
    public static final int rate = 2131427487;
    public static final int resetpaint = 2131427494;
    public static final int revertpaint = 2131427499;
    public static final int sharetext_full = 2131427526;
    public static final int sharetext_free = 2131427525;
    public static final int sharesubject = 2131427524;
    public static final int sharechoosertitle = 2131427523;
    /**
     * yes (2131427607) and no (2131427477) hold values far apart, so one cannot be derived from
     * the other.
     */
    public static final int yes = 2131427607;
    public static final int no = 2131427477;
    public static final int dismiss_light_alarm = 2131427399;
    public static final int settime = 2131427515;
    public static final int welcome = 2131427599;
    public static final int wallpaper_choose = 2131427594;
    public static final int thank_you = 2131427584;
    public static final int sandtexthint = 2131427505;
    public static final int facebook_link_title = 2131427449;
    public static final int facebook_link_caption = 2131427447;
    public static final int facebook_link_description = 2131427448;
    public static final int facebook_link_album_description = 2131427446;
    public static final int hello_user = 2131427461;
    public static final int permission_not_granted = 2131427483;
    public static final int connecting = 2131427386;
    /**
     * This field's value is on the next line. completed_friends_wall_upload (2131427384) and
     * completed_wall_upload (2131427385) are adjacent.
     */
    public static final int completed_friends_wall_upload =
        2131427384;
    public static final int completed_wall_upload = 2131427385;
    public static final int cancelled = 2131427348;
    public static final int error = 2131427437;
    public static final int success = 2131427541;
    public static final int cancelled_details = 2131427349;
    public static final int cancel = 2131427347;
    public static final int post_photo_to_wall = 2131427485;
    public static final int post_photo_to_friends = 2131427484;
    public static final int no_friends_selected = 2131427478;
    /**
     * The cat_ strings are cat_ads 2131427350, cat_info 2131427352, cat_main 2131427353 and
     * cat_sun 2131427354. cat_details, declared much later at 2131427351, fills the gap.
     */
    public static final int cat_ads = 2131427350;
    public static final int cat_main = 2131427353;
    public static final int cat_info = 2131427352;
    public static final int cat_sun = 2131427354;
    public static final int set_received_moving_objects = 2131427513;
    public static final int set_objects =  2131427512;
    public static final int help = 2131427463;
    public static final int show_prefs = 2131427527;
    public static final int set_wallpaper = 2131427514;
    public static final int about_neg = 2131427328;
    public static final int exit = 2131427440;
    /**
     * The eight daymood_ strings fill 2131427389 to 2131427396 without a gap, but in a different
     * order from their declarations. For example blue1 is the lowest at 2131427389, regular is
     * 2131427395 and thunderstorm is the highest at 2131427396.
     */
    public static final int daymood_regular = 2131427395;
    public static final int daymood_red1 = 2131427393;
    public static final int daymood_red2 = 2131427394;
    public static final int daymood_blue1 = 2131427389;
    public static final int daymood_blue2 = 2131427390;
    public static final int daymood_rainbow = 2131427392;
    public static final int daymood_grey = 2131427391;
    public static final int daymood_thunderstorm = 2131427396;
    public static final int set_color = 2131427509;
    public static final int set_mood_color = 2131427511;
    public static final int set_color_default = 2131427510;
    /**
     * sunset_time (2131427551) and sunrise_time (2131427542) are not adjacent. Their _sum
     * companions are declared further down at 2131427552 and 2131427543, each one above its base.
     */
    public static final int sunset_time = 2131427551;
    public static final int sunrise_time = 2131427542;
    public static final int sunset_fixedtime = 2131427547;

    public static final int sendpostcardbutton =  2131427507;
    public static final int sendpostcardbutton_summary =  2131427508;
    public static final int writeonsandbutton = 2131427604;
    public static final int writeonsandbutton_summary = 2131427605;
    /**
     * The teaser strings fill 2131427575 to 2131427581, declared out of numeric order.
     * teasercancel is the lowest and teaserok the highest.
     */
    public static final int teaserdialog_edit_title =  2131427576;
    public static final int teaserdialog_title =  2131427579;
    public static final int teaserdialog_facebook_title =  2131427578;
    public static final int teaserdialog_facebook_text =  2131427577;
    public static final int teaserok =  2131427581;
    public static final int teasercancel =  2131427575;
    public static final int teaserfacebookok =  2131427580;
    public static final int live_wallpaper_feature_no =  2131427469;
    public static final int userstringinit1 =  2131427592;
    public static final int userstringinit2 =  2131427593;
    public static final int wrong_version_useredit =  2131427606;
    public static final int too_many_user_objects =  2131427590;

    /**
     * The info_ strings are consecutive from 2131427464 (info_about_btn) to 2131427468
     * (info_message_full), in declaration order.
     */
    public static final int info_about_btn = 2131427464;
    public static final int info_about_title = 2131427465;
    public static final int info_message =  2131427466;
    public static final int info_message_free =  2131427467;
    public static final int info_message_full =  2131427468;

    /**
     * The ad_ strings sit between 2131427331 and 2131427334 but are declared in reverse-ish order.
     * ad_blocker is the lowest and ad_thanks_pre the highest.
     */
    public static final int ad_thanks_pre =  2131427334;
    public static final int ad_nocon =  2131427332;
    public static final int ad_question =  2131427333;
    public static final int ad_blocker =  2131427331;

    public static final int reduce_resolution_question =  2131427491;
    public static final int rate_question_pre =  2131427490;
    public static final int rate_question_post =  2131427489;
    public static final int rate_fullversion =  2131427488;

    public static final int std_money_sign =  2131427540;
    public static final int free_version_backgrounds_restriction =  2131427456;
    public static final int facebook_user_logout_info =  2131427450;
    public static final int facebook_user_no_login_close =  2131427451;
    public static final int extrapromo_starttext =  2131427444;
    public static final int extrapromo_post_link =  2131427442;
    public static final int extrapromo_link_name =  2131427441;
    public static final int fullversion_link_name =  2131427457;
    public static final int extrapromo_pre_link =  2131427443;
    public static final int fullversion_pre_link =  2131427459;
    public static final int fullversion_post_link =  2131427458;
    public static final int promo_endtext =  2131427486;
    public static final int fullversion_promo_endtext =  2131427460;
    public static final int teaser1start =  2131427571;
    public static final int teaser2start =  2131427573;
    public static final int activity_not_found =  2131427330;

    /**
     * The app_name variants hold 2131427336, 2131427338 and 2131427339. app_name_debug
     * (2131427337) is declared near the end of the class and fills the gap. Note that
     * app_package_id (2131427341) is one above app_package_full_id (2131427340).
     */
    public static final int app_name = 2131427336;
    public static final int app_name_free = 2131427338;
    public static final int app_name_full = 2131427339;
    public static final int app_package_id = 2131427341;
    public static final int app_package_full_id = 2131427340;

    /**
     * Where an enable string has a _summary companion, the summary takes the next value. For
     * example enablelightalarm is 2131427422 and enablelightalarm_summary is 2131427423.
     */
    public static final int enablelightalarm =  2131427422;
    public static final int enablelightalarm_summary =  2131427423;
    public static final int enableanimation =  2131427411;
    public static final int enableantigreen =  2131427412;
    public static final int enableantigreensummary =  2131427413;
    public static final int enablerabbit =  2131427426;
    public static final int enablerabbit_summary =  2131427427;
    public static final int enableflower1 =  2131427418;
    public static final int enableflower2 =  2131427419;
    public static final int enableacornbranch =  2131427408;
    public static final int enableshake =  2131427433;
    public static final int enablefire =  2131427417;
    public static final int enablehuttrees =  2131427420;
    public static final int enablesign =  2131427434;
    public static final int enabletouch =  2131427436;
    public static final int enablerightbush =  2131427431;
    public static final int enablerighttree =  2131427432;
    public static final int enableredbush =  2131427430;
    public static final int enablelefttrees =  2131427421;
    public static final int drawsurface_title =  2131427401;
    public static final int displaytextdialog_title =  2131427400;
    public static final int mountainsummer_settings =  2131427472;
    /**
     * The package_name strings are unrelated in value, ranging from autumnlake at 2131427342 to
     * wintersnow_full at 2131427601.
     */
    public static final int mountainsummer_free_package_name =  2131427471;
    public static final int wintersnow_free_package_name =  2131427600;
    public static final int wintersnow_full_package_name =  2131427601;
    public static final int springflowers_free_package_name =  2131427538;
    public static final int autumnlake_free_package_name =  2131427342;
    public static final int rivercastle_free_package_name =  2131427500;

    /**
     * In these pairs the summary takes the lower value: daymoodtype_summary is 2131427397 and
     * daymoodtype_title is 2131427398. The same holds for sunsettype at 2131427553 and 2131427554.
     */
    public static final int daymoodtype_title =  2131427398;
    public static final int daymoodtype_summary =  2131427397;
    public static final int sunsettype_title =  2131427554;
    public static final int sunsettype_summary =  2131427553;
    /**
     * The six sunset_ choices are declared in a different order from their values, which run from
     * sunset_blue (2131427544) to sunset_red (2131427550). sunset_fixedtime (2131427547), declared
     * earlier, sits among them.
     */
    public static final int sunset_day =  2131427546;
    public static final int sunset_continue =  2131427545;
    public static final int sunset_night =  2131427548;
    public static final int sunset_red =  2131427550;
    public static final int sunset_orange =  2131427549;
    public static final int sunset_blue =  2131427544;
    public static final int sunset_time_sum =  2131427552;
    public static final int sunrise_time_sum =  2131427543;

    /**
     * Each four-field group (fps, sway, resolution, suntime, shakeintense, water) takes four
     * consecutive values in the order dlg, dlg_title, sum, title. The order of declaration is the
     * reverse pair-wise: fps_dlg is 2131427452 and fps_title is 2131427455.
     */
    public static final int fps_title =  2131427455;
    public static final int fps_sum =  2131427454;
    public static final int fps_dlg =  2131427452;
    public static final int fps_dlg_title =  2131427453;

    public static final int enableorientation =  2131427424;
    public static final int enableorientation_summary =  2131427425;
    public static final int sway_title =  2131427562;
    public static final int sway_sum =  2131427561;
    public static final int sway_dlg =  2131427559;
    public static final int sway_dlg_title =  2131427560;

    public static final int evillight_settings_title =  2131427439;
    public static final int evillight_settings_summary =  2131427438;

    public static final int enableraining =  2131427428;
    public static final int enableraining_summary =  2131427429;
    public static final int enablefalling =  2131427415;
    public static final int enablefalling_summary =  2131427416;

    public static final int resolution_title =  2131427498;
    public static final int resolution_sum =  2131427497;
    public static final int resolution_dlg =  2131427495;
    public static final int resolution_dlg_title =  2131427496;

    public static final int suntime_title =  2131427558;
    public static final int suntime_sum =  2131427557;
    public static final int suntime_dlg =  2131427555;
    public static final int suntime_dlg_title =  2131427556;

    public static final int shakeintense_title =  2131427520;
    public static final int shakeintense_sum =  2131427519;
    public static final int shakeintense_dlg =  2131427517;
    public static final int shakeintense_dlg_title =  2131427518;

    public static final int water_title =  2131427598;
    public static final int water_sum =  2131427597;
    public static final int water_dlg =  2131427595;
    public static final int water_dlg_title =  2131427596;

    /**
     * The six swipe_ choices are consecutive from swipe_auto (2131427563) to swipe_system
     * (2131427568). They are followed by swipetype_summary at 2131427569 and swipetype_title at
     * 2131427570.
     */
    public static final int swipetype_title =  2131427570;
    public static final int swipetype_summary =  2131427569;
    public static final int swipe_auto =  2131427563;
    public static final int swipe_calc =  2131427564;
    public static final int swipe_left =  2131427565;
    public static final int swipe_middle =  2131427566;
    public static final int swipe_right =  2131427567;
    public static final int swipe_system =  2131427568;

    public static final int enable_mood_color =  2131427406;
    public static final int enable_mood_color_summary =  2131427407;

    public static final int enableanalytics =  2131427409;
    public static final int enableanalytics_summary =  2131427410;

    /**
     * This closing block lists the remaining strings alphabetically. Several of them fill gaps
     * left by the feature groups above, such as app_name_debug and cat_details.
     */
    public static final int app_description = 2131427335;
    public static final int app_name_debug = 2131427337;
    public static final int cat_details = 2131427351;
    public static final int clearpaint = 2131427356;
    /**
     * The com_facebook_ strings are consecutive from 2131427359 to 2131427383, in declaration
     * order.
     */
    public static final int com_facebook_choose_friends = 2131427359;
    public static final int com_facebook_dialogloginactivity_ok_button = 2131427360;
    public static final int com_facebook_internet_permission_error_message = 2131427361;
    public static final int com_facebook_internet_permission_error_title = 2131427362;
    public static final int com_facebook_loading = 2131427363;
    public static final int com_facebook_loginview_cancel_action = 2131427364;
    public static final int com_facebook_loginview_log_in_button = 2131427365;
    public static final int com_facebook_loginview_log_out_action = 2131427366;
    public static final int com_facebook_loginview_log_out_button = 2131427367;
    public static final int com_facebook_loginview_logged_in_as = 2131427368;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131427369;
    public static final int com_facebook_logo_content_description = 2131427370;
    public static final int com_facebook_nearby = 2131427371;
    public static final int com_facebook_picker_done_button_text = 2131427372;
    public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131427373;
    public static final int com_facebook_placepicker_subtitle_format = 2131427374;
    public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131427375;
    public static final int com_facebook_requesterror_password_changed = 2131427376;
    public static final int com_facebook_requesterror_permissions = 2131427377;
    public static final int com_facebook_requesterror_reconnect = 2131427378;
    public static final int com_facebook_requesterror_relogin = 2131427379;
    public static final int com_facebook_requesterror_web_login = 2131427380;
    public static final int com_facebook_usersettingsfragment_log_in_button = 2131427381;
    public static final int com_facebook_usersettingsfragment_logged_in = 2131427382;
    public static final int com_facebook_usersettingsfragment_not_logged_in = 2131427383;
    public static final int hello_world = 2131427462;
    /**
     * The same name in ResourceIds holds 2131165257. This one, 2131427470, is the string.
     */
    public static final int menu_settings = 2131427470;
    public static final int ok = 2131427480;
    public static final int outofmemmsg = 2131427482;
    public static final int share = 2131427521;
    public static final int share_picture = 2131427522;
    public static final int sosbutton = 2131427536;
    public static final int sosbutton_summary = 2131427537;
    public static final int status_bar_notification_info_overflow = 2131427539;
    /**
     * title_activity_main is the last field declared in the string group but not its highest
     * value. That is yes, at 2131427607.
     */
    public static final int title_activity_main = 2131427585;
  }
}
