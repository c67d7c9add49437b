/*
 * Holds integer codes for menu items and screens as compile-time constants, so callers can compare
 * them directly or use them as when branches. Several names share a value, such as SESSION and
 * MY_SESSION_NET_CODE at 11, so a code cannot be mapped back to a single name. The *_SUB_TYPE
 * values form their own group, and their numbers overlap the net codes: MY_ATTENDEE_SUB_TYPE and
 * SPEAKER are both 12.
 */
package com.jalralor.showcase.constant

/**
 * Net-code constants.
 *
 * Each net code is a numeric identifier for a menu item or screen.
 */
class NetCodeCollection {
    /**
     * As const vals in a companion object, these are inlined at each use and seen from Java as
     * static fields of NetCodeCollection, so changing a value needs every caller recompiled.
     */
    companion object {
        const val SCHEDULE_AT_A_GLANCE = 10

        const val MY_SESSION_NET_CODE = 11

        const val SESSION = 11

        const val SPEAKER = 12

        const val MY_SPEAKER_NET_CODE = 12

        const val EXHIBITOR = 13

        const val MY_PLANNER = 14

        const val TWITTER = 15

        const val SPONSOR = 16

        const val FLOOR_PLAN = 17

        const val ABOUT_SHOW = 18

        const val VIDEO_GALLERY = 21

        const val DOCUMENT_DOWNLOAD_22 = 22

        const val DOCUMENT_DOWNLOAD_23 = 23

        const val DOCS_DOWNLOAD_3 = 24

        /**
         * Custom menu numbers don't follow name order: 6 through 10 take 25 to 29, and 1 through 5
         * take 30 to 35 with 33 skipped.
         */
        const val Custom_MENU_6 = 25

        const val Custom_MENU_7 = 26

        const val Custom_MENU_8 = 27

        const val Custom_MENU_9 = 28

        const val Custom_MENU_10 = 29

        const val Custom_MENU_1 = 30

        /**
         * 31 is also the value of MY_DOCUMENTS_NET_CODE and MY_DOCUMENTS_SUB_TYPE, so a check for
         * 31 matches all three names.
         */
        const val Custom_MENU_2 = 31

        const val Custom_MENU_3 = 32

        const val Custom_MENU_4 = 34

        const val Custom_MENU_5 = 35

        /** Rotating banner. */
        const val ROTATION_BANNER = 36

        const val SHUTTLE_BUS_SCHEDULE = 37

        const val LOCAL_PLACES = 38

        const val RESERVED67 = 67

        const val ATTENDEE = 39

        const val CONFERENCE_EVALUATION = 40

        const val MY_DASHBOARD = 41

        const val V1_NOTIFICATION = 42

        const val BUZZ_BOARD = 43

        const val DOCUMENT_DOWNLOAD_44 = 44

        const val V1_MESSAGING_LIST = 50

        const val EXHIBITOR_CHAT = 54

        const val DISCUSSION_BOARDS = 52

        const val ROTATION_BANNER_2 = 53

        const val MOBILE_APP_LAUNCHER = 68

        /** Attendee polling (deprecated). */
        @Deprecated("")
        const val ATTENDEE_POLLING = 45

        const val MEETING = 46

        const val POSTER_SESSION = 47

        const val Custom_MENU_11 = 55

        const val Custom_MENU_12 = 56

        const val Custom_MENU_13 = 57

        const val Custom_MENU_14 = 58

        const val Custom_MENU_15 = 59

        const val V2_SHOW_FEED = 48

        const val V2_NOTIFICATION = 49

        const val V2_MESSAGING_LIST = 51

        const val EVENTS = 71

        const val HOME = 73

        const val FAQ_PAGE = 74

        const val RESERVED69 = 69

        const val MOBILE_GAMING = 70

        const val COVID_SURVEY = 72

        const val POWER_BY_E_SHOW = 99

        const val MY_SESSION_SUB_TYPE = 1

        const val MY_SPEAKER_SUB_TYPE = 3

        const val MY_EXHIBITOR_SUB_TYPE = 2

        const val MY_DOCUMENTS_SUB_TYPE = 31

        const val MY_ATTENDEE_SUB_TYPE = 12

        const val MY_POSTER_SESSION_SUB_TYPE = 13

        const val MY_MEETING_SUB_TYPE = 15

        /**
         * These reuse the plain screen codes: 13, 39, 46 and 47 equal EXHIBITOR, ATTENDEE, MEETING
         * and POSTER_SESSION.
         */
        const val MY_EXHIBITOR_NET_CODE = 13

        const val MY_DOCUMENTS_NET_CODE = 31

        const val MY_ATTENDEE_NET_CODE = 39

        const val MY_MEETING_NET_CODE = 46

        const val MY_POSTER_SESSION_NET_CODE = 47

        const val MY_APPOINTMENT_NET_CODE = 321

        const val BOOTH_STAFF_APPOINTMENT_NET_CODE = 322

        const val MY_AGENDA_NET_CODE = 123

        const val MY_NOTES_NET_CODE = 124

        const val MY_BARCODE_NET_CODE = 125

        const val MY_BETA_SHOW_NET_CODE = 127

        const val LOGOUT_NET_CODE = 128

        const val MY_SETTINGS_NET_CODE = 129

        const val EVENT_MANAGEMENT = 130

        const val CUSTOM_MY_PLANNER_MENU = 131
        const val MY_BADGE_CODE = 132
    }
}
