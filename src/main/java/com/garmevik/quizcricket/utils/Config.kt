package com.garmevik.quizcricket.utils

/**
 * Holds the base addresses and every endpoint URL. The object initializes once, on first access,
 * so all values below are built together at that point.
 */
object Config {

    var AUTH_TOKEN = "auth_token"

    /**
     * Starts empty. The init block assigns it before any endpoint is built from it.
     */
    internal var serverURL = ""
    internal var serverURLSocket = ""
    internal var Url_getIPAddress = ""
    internal var Url_getAddressFormNetworkLocation = ""
    /**
     * These compile-time parts are joined in order, 1 to 4, into googleApiKeyPlaces.
     */
    const val API_KEY_PART_1 = "YOUR_API_KEY_PART_1"
    const val API_KEY_PART_2 = "YOUR_API_KEY_PART_2"
    const val API_KEY_PART_3 = "YOUR_API_KEY_PART_3"
    const val API_KEY_PART_4 = "YOUR_API_KEY_PART_4"
    internal var googleApiKeyPlaces = ""
    internal var googleApiMapAddress = ""

    var challenge_sent_URL = ""
    var search_categories = ""
    var getCategories = ""
    var getPlayedCategories = ""
    var initiate_level_based_quiz = ""
    var getQuizid = ""
    var getQuizid_dailyQuiz = ""
    var getQuizid_FixtureResult = ""
    var getdailyQuiz = ""
    var getFixtureResult = ""
    var acceptChallenge_URL = ""
    var randam_Factoids_URL = ""
    var chargeCard = ""
    var addTransaction = ""
    var addsearchTransaction = ""
    var registration_email_check = ""
    var verifyEmailInForgetPassword = ""
    var verifyOtpAtForgetPassword = ""
    var daily_bonus_nuggets = ""

    var resendVerificationCodeForForgetPassword = ""
    var chanagePassword = ""
    var check_Promotion_Code = ""
    var registration_step_two = ""
    var registration_step3 = ""
    var resendOtp = ""
    var social_signup = ""
    var login_call = ""
    var verifySocialMediaEmail = ""
    var recentPlayedTopics = ""
    var popularTopics = ""
    var saveFeedback = ""
    var getOwnPace = ""
    var getOwnPaceDetailsUrl = ""
    var getLevelBAsedDetails = ""
    var getLevelBAsedDetailsfriends = ""
    var upLoadImageURL = ""
    var getChallengeBasedStatistics = ""
    var getPlayerMessages = ""
    var getPlayerUnReadMessages = ""
    var getUpdateMessage = ""
    var getInBox_Friends = ""
    var getInBox_Friend_requests_received = ""
    var getInBox_Friend_requests_sent = ""
    var getInBox_UnFriend = ""
    var inBox_Decline_Player = ""
    var inBox_Cancel_Player = ""
    var inBox_Accept_Player = ""
    var inBox_SearchFriend = ""
    var inBox_SendFriendReq = ""

    var get_Challenge_ReceivedURL = ""
    var get_Challenge_SentURL = ""
    var declineChallenge_URL = ""
    var Challenge_Sent_Cancel_URL = ""
    var Create_NewChallenge_URL = ""
    var history_Nuggts = ""
    var getCricketSeries = ""
    var get_Min_Max_Values = ""
    var get_all_cricket_facts = ""
    var dailyQuizPopCall = ""
    var Help_URL = ""

    /**
     * Property initializers run first, so every var here is "" until this block runs. Both base
     * URLs must be assigned before the concatenations below. A line moved above them yields a path
     * with no host, such as "/signin". Reassigning serverURL or serverURLSocket later does not
     * update the URLs already built here.
     */
    init{
        serverURL = System.getProperty("quiz.serverURL", "https://players.cricketquiz.example/cricketapi/rc1")
        serverURLSocket = System.getProperty("quiz.serverURLSocket", "https://questions.cricketquiz.example")
        Url_getIPAddress = "https://api.ipify.org/?format=json"
        Url_getAddressFormNetworkLocation = "https://geoip-db.com/json/"
        googleApiKeyPlaces = API_KEY_PART_1 + API_KEY_PART_2 + API_KEY_PART_3 + API_KEY_PART_4
        // Ends with "key=", so the key value must be appended directly after this string.
        googleApiMapAddress = "https://maps.googleapis.com/maps/api/place/details/json?key="
        challenge_sent_URL = serverURLSocket + "/sent-challenge"
        search_categories = serverURLSocket + "/searchCricketTopic"
        getCategories = serverURLSocket + "/getAllCategories"
        getPlayedCategories = serverURLSocket + "/getAllPlayedCategories"
        initiate_level_based_quiz = serverURLSocket + "/initiate-level-based-quiz"
        getQuizid = serverURLSocket + "/initiate-quiz"
        getQuizid_dailyQuiz = serverURLSocket + "/initiate-daily_quiz"
        getQuizid_FixtureResult = serverURLSocket + "/initiate-schedule_quiz"
        getdailyQuiz = serverURLSocket + "/dailyQuiz"
        getFixtureResult = serverURL + "/get-cricket-schedule"
        acceptChallenge_URL = serverURLSocket + "/accept_challenge"
        randam_Factoids_URL = serverURLSocket + "/get-all-facts"
        chargeCard = serverURL + "/stripePayment"
        addTransaction = serverURL + "/add-transaction"
        addsearchTransaction = serverURL + "/add-search-transaction"
        registration_email_check = serverURL + "/verifyemail"
        verifyEmailInForgetPassword = serverURL + "/player/verifyEmailInForgetPassword"
        verifyOtpAtForgetPassword = serverURL + "/player/verifyOtpAtForgetPassword"
        daily_bonus_nuggets = serverURL + "/daily-bonus-nuggets"
        resendVerificationCodeForForgetPassword =
            serverURL + "/player/resendVerificationCodeForForgetPassword"
        chanagePassword = serverURL + "/player/chanagePassword"
        check_Promotion_Code = serverURL + "/check_promotion_code"
        registration_step_two = serverURL + "/player"
        registration_step3 = serverURL + "/verifysignup"
        resendOtp = serverURL + "/resendVerification"
        social_signup = serverURL + "/playerBySocialMedia"
        login_call = serverURL + "/signin"
        verifySocialMediaEmail = serverURL + "/verifySocialMediaEmail"
        recentPlayedTopics = serverURL + "/recentPlayedTopics"
        popularTopics = serverURL + "/popularTopics"
        saveFeedback = serverURL + "/save-feedback"
        getOwnPace = serverURL + "/own_pace_quizzes"
        getOwnPaceDetailsUrl = serverURL + "/ownpace_statistics"
        getLevelBAsedDetails = serverURL + "/level_based_statistics"
        getLevelBAsedDetailsfriends = serverURL + "/level_based_statistics_with_friends"
        upLoadImageURL = serverURL + "/playerImageUploading"
        getChallengeBasedStatistics = serverURL + "/challenge_based_statistics"
        getPlayerMessages = serverURL + "/getPlayerMessages"
        getPlayerUnReadMessages = serverURL + "/getPlayerUnReadMessages"
        getUpdateMessage = serverURL + "/update_message"
        getInBox_Friends = serverURL + "/player_inbox/friends"
        getInBox_Friend_requests_received = serverURL + "/player_inbox/friend_requests_received"
        getInBox_Friend_requests_sent = serverURL + "/player_inbox/friend_requests_sent"
        getInBox_UnFriend = serverURL + "/unfriend"
        inBox_Decline_Player = serverURL + "/decline_player"
        inBox_Cancel_Player = serverURL + "/cancel-request"
        inBox_Accept_Player = serverURL + "/accept_player"
        inBox_SearchFriend = serverURL + "/searchFriend"
        inBox_SendFriendReq = serverURL + "/sendFriendRequest"
        get_Challenge_ReceivedURL = serverURL + "/get-received-challenges"
        get_Challenge_SentURL = serverURL + "/get-sent-challenges"
        declineChallenge_URL = serverURL + "/decline_challenge"
        Challenge_Sent_Cancel_URL = serverURL + "/cancel-challenge"
        Create_NewChallenge_URL = serverURL + "/create-challenge"
        history_Nuggts = serverURL + "/player-points-history-data"
        getCricketSeries = serverURL + "/get-cricket-series"
        get_Min_Max_Values = serverURLSocket + "/get-min-max-limit"
        get_all_cricket_facts = serverURLSocket + "/get-all-cricket-facts"
        dailyQuizPopCall = serverURLSocket + "/daily-quiz-pop-call"
        // An absolute address that does not depend on either base URL.
        Help_URL = "https://www.cricketquiz.example/index.html"
    }
}
