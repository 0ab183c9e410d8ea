/*
 * Turns JSON text from server responses into beans, lists of beans and pulse-check entity
 * wrappers, using the org.json classes. Each public static method stands alone: it parses its
 * input string, walks an array or the keys of an object, copies named fields into one new bean per
 * element, and returns what it collected. No state is shared between calls, and there is no
 * required call order. Every method catches its own parsing failures, so a caller gets an empty
 * string, an empty or partly filled list, or a wrapper whose list was never set, never an
 * exception.
 */
package garmevo.infogeonlib.Util;

import garmevo.infogeonlib.Entity.EntityPulseCheckAssignedQuestion;
import garmevo.infogeonlib.Entity.EntityPulseCheckCreatedQuestion;
import garmevo.infogeonlib.Entity.EntityPulseCheckView;
import garmevo.infogeonlib.POJO.AccountsDetailsBean;
import garmevo.infogeonlib.POJO.CodeSearchHeaderBean;
import garmevo.infogeonlib.POJO.CodeSearchValuesBean;
import garmevo.infogeonlib.POJO.CompanyDetailBean;
import garmevo.infogeonlib.POJO.ContentListDataBean;
import garmevo.infogeonlib.POJO.HTMLScoreInfoDataBean;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.POJO.PollResultInfoDataBean;
import garmevo.infogeonlib.POJO.PulseCheckAssignedQuestionBean;
import garmevo.infogeonlib.POJO.PulseCheckCreatedQuestionBean;
import garmevo.infogeonlib.POJO.PulseCheckOverviewResponseBean;
import garmevo.infogeonlib.POJO.PulseCheckResponseViewBean;
import garmevo.infogeonlib.POJO.QuizHeaderListBean;
import garmevo.infogeonlib.POJO.QuizOptionListBean;
import garmevo.infogeonlib.POJO.QuizPollOptionListBean;
import garmevo.infogeonlib.POJO.QuizPollQuestionListBean;
import garmevo.infogeonlib.POJO.QuizQuestionListBean;
import garmevo.infogeonlib.POJO.ReportListBean;
import garmevo.infogeonlib.POJO.ShowcaseDataBean;
import garmevo.infogeonlib.POJO.UserGroupBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds only static parsers with no fields, so any method can be called from any thread without
 * setup, and each call builds and returns fresh containers.
 */
public class JSONUtil
{

    /**
     * Reads one string value from the top level of a JSON object. If the text is not an object,
     * the key is absent, or the value cannot be read as a string, the JSONException is logged and
     * the empty default is returned. Callers therefore cannot tell a failure apart from a real
     * empty value.
     */
    public static String parseJSONResponse(String response, String key_value)
    {
        // Starting from the empty string means every failure path returns "" rather than null.
        String parsedResponse="";
        try {
            JSONObject jsonObject = new JSONObject(response);
            parsedResponse = jsonObject.getString(key_value);

        } catch (JSONException e) {
            e.printStackTrace();

        }
        return parsedResponse;
    }

    /**
     * Looks up a string two levels deep, at objectName then keyName, in a JSON object. It returns
     * "" when the top-level value is not an object or when either level is missing.
     */
    public static String parseJSONUserProfile(String inputData, String objectName, String keyName)
    {
        String outputValue="";

        try {

            // nextValue reads only the first JSON value and keeps its real type, so an array or a
            // primitive at the top level can be checked below instead of failing on a cast.
            Object json = new JSONTokener(inputData).nextValue();
            // A top-level array, string or number skips the lookup and leaves the result at "".
            if (json instanceof JSONObject)
            {
                JSONObject jsonObject = (JSONObject) json;
                // getJSONObject throws if objectName is missing or is not an object, and getString
                // throws if keyName is missing. Both failures land in the catch below.
                outputValue = jsonObject.getJSONObject(objectName).getString(keyName);
            }
        } catch (Exception e) {
            // The catch takes any Exception, not only JSONException, so runtime errors thrown
            // during parsing are also logged and turned into the "" result.
            e.printStackTrace();
        }

        return outputValue;
    }

    /**
     * Builds UserGroupBean entries from an array inside a JSON object. The array is read only when
     * arrayName matches "user_groups" ignoring case; any other name returns an empty list without
     * touching the input.
     */
    public static List<UserGroupBean> parseJSONUserProfileGroupData(String inputData, String arrayName)
    {
        List<UserGroupBean> groupList = new ArrayList<>();

        try {

            Object json = new JSONTokener(inputData).nextValue();
            if (json instanceof JSONObject)
            {
                JSONObject jsonObject = (JSONObject) json;

                // The comparison ignores case, but the lookup on the next line uses arrayName
                // exactly as passed. A call with "USER_GROUPS" passes this test and then looks up
                // that exact key, which throws if the object only has "user_groups".
                if(arrayName.equalsIgnoreCase("user_groups"))
                {
                    JSONArray groupArray = jsonObject.getJSONArray(arrayName);
                    // The loop indexes the array directly. An empty array yields an empty list,
                    // not an error.
                    for (int i = 0; i < groupArray.length(); i++) {
                        UserGroupBean group = new UserGroupBean();

                        // gid and group_admin are read with getInt, so a missing or non-numeric
                        // value throws and ends the loop early.
                        group.setGid(groupArray.getJSONObject(i).getInt("gid"));
                        group.setGroupName(groupArray.getJSONObject(i).getString("group_name"));
                        group.setGroupAdmin(groupArray.getJSONObject(i).getInt("group_admin"));

                        // A group is added only after all three fields were read. If element 2
                        // fails, the list returned holds groups 0 and 1 only.
                        groupList.add(group);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return groupList;
    }

    /**
     * Expands a JSON array of reports into ReportListBean entries. Each report can produce several
     * beans: one per key of its "rdid" object. All other report fields are copied into each of
     * those beans.
     */
    public static List<ReportListBean> parseJSONResponseReportList(String response)
    {
        List<ReportListBean> reportListData = new ArrayList<>();

        try {

            // nextValue keeps the real type of the top-level value, so the check below can reject
            // anything that is not an array.
            Object json = new JSONTokener(response).nextValue();
            // If the response is a JSON object or a primitive, nothing is parsed and the empty
            // list is returned.
            if (json instanceof JSONArray)
            {
                JSONArray jsonObject = (JSONArray)json;

                for (int i = 0; i < jsonObject.length(); i++) {
                    JSONObject temp = jsonObject.getJSONObject(i);

                    // "rdid" must be a JSON object. Its keys become rdid numbers and its values
                    // become due dates, so the loop below fans one report out into one bean per
                    // entry.
                    JSONObject intermediateObj = temp.getJSONObject("rdid");
                    Iterator<String> iterator = intermediateObj.keys();
                    // Example: an rdid of {"11":"2020-01-05","12":"2020-02-05"} gives two beans
                    // that share rid, title and the rest, with rdid 11 and rdid 12, each carrying
                    // its own due date. An empty rdid object gives no beans for that report.
                    while (iterator.hasNext()) {
                        String key = iterator.next();

                        // A new bean is made inside the key loop, so the beans built for one
                        // report never share an instance.
                        ReportListBean report = new ReportListBean();

                        report.setRid(temp.getInt("rid"));
                        // An empty key becomes rdid 0. Any other key must parse as an int; "abc"
                        // throws NumberFormatException and ends the whole parse.
                        report.setRdid(Integer.parseInt(key.isEmpty() ? "0" : key));
                        report.setTitle(temp.getString("title"));
                        report.setGps(temp.getInt("gps"));
                        report.setDetails(temp.getString("details"));
                        report.setGid(temp.getString("gid"));
                        report.setNid(temp.getInt("nid"));
                        report.setOccurrenceType(temp.getString("occurrence_type"));
                        report.setPeriodicType(temp.getString("periodic_type"));
                        report.setStartDate(temp.getString("start_date"));
                        // The due date comes from the rdid entry being expanded, not from the
                        // report, which is why it differs between sibling beans.
                        report.setDueDate(intermediateObj.getString(key));
                        String status = temp.getString("status");
                        // The status is stored as an int flag: the text "null" or "0" gives 0, and
                        // every other value, including "2" or "", gives 1.
                        report.setStatus(status.equals("null") || status.equals("0") ? 0 : 1);
                        report.setDueDateType(temp.getString("duedate_type"));
                        report.setDueDateDetails(temp.getString("duedate_details"));
                        report.setIs_customer_form(temp.getString("is_customer_form"));
                        report.setCode(temp.getString("code"));
                        report.setVolume(temp.getString("volume"));
                        report.setRevenue(temp.getString("revenue"));
                        report.setComment(temp.getString("comment"));
                        report.setDiscount(temp.getString("discount"));
                        report.setPoints_form(temp.getString("is_points"));
                        report.setBarcode(temp.getString("barcode"));
                        report.setForm_weight(temp.getString("form_weight"));
                        // The literal text "0" in "rules" means no rules object. Any other text
                        // must be valid JSON object text, or the constructor below throws and the
                        // parse stops.
                        String rulesString=temp.getString("rules");
                        if(!rulesString.equals("0")) {
                            // Example: rules text {"revenue":"true","gps":"false"} sets
                            // revenueMandatory to 1 and gpsMandatory to 0, and leaves the discount
                            // and comment flags unset on the bean.
                            JSONObject rules = new JSONObject(rulesString);

                            // A flag is set only when its key is present, and only the exact
                            // string "true" gives 1. Absent keys leave the bean's own default in
                            // place.
                            if (rules.has("revenue")) {
                                if (rules.getString("revenue").equals("true")) {
                                    report.setRevenueMandatory(1);
                                } else {
                                    report.setRevenueMandatory(0);
                                }
                            }
                            if (rules.has("discount")) {
                                if (rules.getString("discount").equals("true")) {
                                    report.setDiscountMandatory(1);
                                } else {
                                    report.setDiscountMandatory(0);
                                }
                            }
                            if (rules.has("comment")) {
                                if (rules.getString("comment").equals("true")) {
                                    report.setCommentMandatory(1);
                                } else {
                                    report.setCommentMandatory(0);
                                }
                            }
                            if (rules.has("gps")) {
                                if (rules.getString("gps").equals("true")) {
                                    report.setGpsMandatory(1);
                                } else {
                                    report.setGpsMandatory(0);
                                }
                            }
                        }


                        // submission_lifetime and points_leaderboard are optional and read only
                        // when present. When present they must be numeric, because getInt throws
                        // otherwise.
                        if(temp.has("submission_lifetime")){
                            report.setSubmission_lifetime(temp.getInt("submission_lifetime"));
                        }
                        if(temp.has("points_leaderboard")){
                            report.setPoints_leaderboard(temp.getInt("points_leaderboard"));
                        }
                        // The raw rules string is stored as well, even when it was parsed into
                        // flags above.
                        report.setRules(temp.getString("rules"));
                        // Beans are added one by one. A failure in a later report still returns
                        // the beans built before it.
                        reportListData.add(report);
                    }
                }
            }
        } catch (Exception e) {
            // Any Exception, including the NumberFormatException from an rdid key, is logged here
            // and ends the parse with the partial list.
            e.printStackTrace();
        }

        return reportListData;
    }

    /**
     * Flattens pulse-check answers from a JSON object keyed by question guid. Each object value
     * holds a "users" array, and every user entry becomes one PulseCheckResponseViewBean tagged
     * with that guid.
     */
    public static List<PulseCheckResponseViewBean> parseJSONUserPulseCheckResponseData(String inputData)
    {
        EntityPulseCheckView entityPulseCheckView = new EntityPulseCheckView();
        List<PulseCheckResponseViewBean> assignedQuestionList = new ArrayList<>();
        Integer entityId = 0;

        try {

            // The input must be a JSON object at the top level. An array or a primitive gives an
            // empty list.
            Object json = new JSONTokener(inputData).nextValue();

            if (json instanceof JSONObject)
            {

                JSONObject jsonObject  = (JSONObject) json;

                // Keys are visited in the order the JSONObject's key iterator gives, which need
                // not match the order in the source text.
                Iterator<String> iterator  = jsonObject.keys();

                while (iterator.hasNext())
                {
                    String key = iterator.next();

                    // Top-level values that are not objects, such as strings or numbers, are
                    // skipped silently.
                    if(jsonObject.get(key) instanceof JSONObject)
                    {
                        JSONObject resultObj = (JSONObject) jsonObject.get(key);

                        // Each object value must have a "users" array; if one lacks it, the
                        // exception stops all further keys.
                        JSONArray resultArray = resultObj.getJSONArray("users");

                        for(int i = 0; i < resultArray.length(); i++)
                        {

                            PulseCheckResponseViewBean responseViewBean = new PulseCheckResponseViewBean();
                            // The guid is the top-level key itself, not a field inside the user
                            // entry.
                            responseViewBean.setGuid(key);
                            // pcaid is read with getInt, so a non-numeric answer id aborts the
                            // rest of the parse.
                            responseViewBean.setAnswerId(resultArray.getJSONObject(i).getInt("pcaid"));
                            responseViewBean.setUserName(resultArray.getJSONObject(i).getString("name"));
                            responseViewBean.setUserResponse(resultArray.getJSONObject(i).getString("answer"));
                            responseViewBean.setSubmittedTime(resultArray.getJSONObject(i).getString("submitted_time"));

                            // With keys A (two users) and B (one user), the list ends with three
                            // beans: two tagged A and one tagged B.
                            assignedQuestionList.add(responseViewBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return assignedQuestionList;
    }

    /**
     * Builds an EntityPulseCheckView from a JSON object keyed by question guid. Each object value
     * gives one overview bean with its total and responded user counts, and the wrapper's entity
     * id is set to the largest "ntid" seen.
     */
    public static EntityPulseCheckView parseJSONUserPulseCheckOverviewResponseData(String inputData)
    {
        EntityPulseCheckView createdQuestionView = new EntityPulseCheckView();
        List<PulseCheckOverviewResponseBean> overviewResponseList = new ArrayList<>();
        Integer entityId = 0;

        try {

            // A top-level array or primitive skips the whole block, so the returned wrapper has
            // neither setList nor setEntityId called.
            Object json = new JSONTokener(inputData).nextValue();

            if (json instanceof JSONObject)
            {

                JSONObject jsonObject  = (JSONObject) json;

                Iterator<String> iterator  = jsonObject.keys();

                while (iterator.hasNext())
                {
                    String key = iterator.next();

                    // Non-object values under a key are ignored and add no bean.
                    if(jsonObject.get(key) instanceof JSONObject)
                    {
                        JSONObject resultObj = (JSONObject) jsonObject.get(key);

                        PulseCheckOverviewResponseBean responseBean = new PulseCheckOverviewResponseBean();
                        responseBean.setGuid(key);
                        // Both counts are read with getInt; a missing or non-numeric count stops
                        // the parse before the wrapper is filled.
                        responseBean.setTotalUsers(resultObj.getInt("total_users"));
                        responseBean.setRespondedUsers(resultObj.getInt("total_response"));
                        // keep the highest ntid seen
                        if(resultObj.getInt("ntid") > entityId){
                            // Example: ntid values 4, 9 and 7 leave entityId at 9. Because the
                            // running value starts at 0, zero or negative ntids leave it at 0.
                            entityId  = resultObj.getInt("ntid");
                        }

                        // A bean is added only after its ntid was read, so every listed bean took
                        // part in the maximum.
                        overviewResponseList.add(responseBean);
                    }
                }
                // The list and entity id are set only after the loop finishes without an
                // exception. On any failure the wrapper is returned with neither set.
                createdQuestionView.setList(overviewResponseList);
                createdQuestionView.setEntityId(entityId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return createdQuestionView;
    }


    /**
     * Reads the "assigned_question" array of a JSON object into PulseCheckAssignedQuestionBean
     * entries and wraps them in an EntityPulseCheckAssignedQuestion along with an ntid value.
     */
    public static EntityPulseCheckAssignedQuestion parseJSONAssignedQuestionList(String inputData)
    {
        EntityPulseCheckAssignedQuestion entityPulseCheckAssignedQuestion = new EntityPulseCheckAssignedQuestion();
        List<PulseCheckAssignedQuestionBean> assignedQuestionList = new ArrayList<>();
        Integer entityId = 0;

        try {

            Object json = new JSONTokener(inputData).nextValue();

            if (json instanceof JSONObject)
            {

                JSONObject jsonObject = (JSONObject) json;

                // A missing "assigned_question" key or a non-array value throws, so the wrapper is
                // returned without its list or entity id set.
                JSONArray assignedQuestionArray = jsonObject.getJSONArray("assigned_question");
                for (int i = 0; i < assignedQuestionArray.length(); i++) {
                    JSONObject temp = assignedQuestionArray.getJSONObject(i);

                    PulseCheckAssignedQuestionBean assignedQuestionBean = new PulseCheckAssignedQuestionBean();
                    assignedQuestionBean.setGuid(temp.getString("guid"));
                    assignedQuestionBean.setQuestion(temp.getString("question"));
                    // question_type is read with getInt; every other field of the bean is kept as
                    // a string.
                    assignedQuestionBean.setQuestionType(temp.getInt("question_type"));
                    assignedQuestionBean.setCreateTime(temp.getString("created_date"));
                    assignedQuestionBean.setCreatedUserName(temp.getString("created_by_name"));
                    // The created user's picture is taken from the "uri" field.
                    assignedQuestionBean.setCreatedUserPic(temp.getString("uri"));

                    // entityId is overwritten on each pass, so it ends as the ntid of the last
                    // element, not the largest. An empty array leaves it at 0.
                    entityId = temp.getInt("ntid");

                    assignedQuestionList.add(assignedQuestionBean);
                }
                // Reached only if every element parsed; a failure midway skips both setters even
                // though some beans were already listed.
                entityPulseCheckAssignedQuestion.setList(assignedQuestionList);
                entityPulseCheckAssignedQuestion.setEntityId(entityId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return entityPulseCheckAssignedQuestion;
    }

    /**
     * Reads the "created_question" array of a JSON object into PulseCheckCreatedQuestionBean
     * entries and wraps them with an ntid value in an EntityPulseCheckCreatedQuestion.
     */
    public static EntityPulseCheckCreatedQuestion parseJSONCreatedQuestionList(String inputData)
    {
        EntityPulseCheckCreatedQuestion entityPulseCheckCreatedQuestion = new EntityPulseCheckCreatedQuestion();
        List<PulseCheckCreatedQuestionBean> createdQuestionList = new ArrayList<>();
        Integer entityId = 0;

        try {

            Object json = new JSONTokener(inputData).nextValue();

            if (json instanceof JSONObject)
            {

                JSONObject jsonObject = (JSONObject) json;

                // The wrapper is left without list or entity id when the top-level value is not an
                // object or this key is missing.
                JSONArray createdQuestionArray = jsonObject.getJSONArray("created_question");
                for (int i = 0; i < createdQuestionArray.length(); i++) {
                    JSONObject temp = createdQuestionArray.getJSONObject(i);

                    PulseCheckCreatedQuestionBean createdQuestionBean = new PulseCheckCreatedQuestionBean();
                    createdQuestionBean.setGuid(temp.getString("guid"));
                    createdQuestionBean.setQuestionTitle(temp.getString("question"));
                    createdQuestionBean.setQuestionType(temp.getInt("question_type"));
                    createdQuestionBean.setCreatedDate(temp.getString("created_date"));
                    createdQuestionBean.setAssignedGroup(temp.getString("assigned_group"));
                    // Every bean built from this server response gets an isUploaded value of 1,
                    // whatever the input holds.
                    createdQuestionBean.setIsUploaded(1);

                    // As in the assigned-question parser, the last element's ntid wins; with no
                    // elements the entity id stays 0.
                    entityId = temp.getInt("ntid");

                    createdQuestionList.add(createdQuestionBean);
                }
                // These setters run only after a complete, error-free loop.
                entityPulseCheckCreatedQuestion.setList(createdQuestionList);
                entityPulseCheckCreatedQuestion.setEntityId(entityId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return entityPulseCheckCreatedQuestion;
    }

    /*Accounts*/
    public static List<AccountsDetailsBean> parseJSONAccountList(String response)
    {

        // Parses a JSON array of accounts into AccountsDetailsBean entries. Most text fields map
        // the literal "null" to "", with "1" for status and "0" for aid, so callers never see that
        // text in those fields.
        List<AccountsDetailsBean> accountList = new ArrayList<>();

        try {
            // The constructor requires array text. An object or malformed text throws here, and
            // the method returns an empty list.
            JSONArray accountArray = new JSONArray(response);

            for(int i = 0 ; i<accountArray.length(); i++)
            {
                // The guid is read before the bean is created, so an element without "guid" stops
                // the loop before any of its fields are copied.
                String Guid =accountArray.getJSONObject(i).getString("guid");

                AccountsDetailsBean accountsDetailsBean=new AccountsDetailsBean();

                // account_name is copied without the "null" check that the fields below get, so
                // the text "null" survives here as is.
                accountsDetailsBean.setAccount_name(accountArray.getJSONObject(i).getString("account_name"));
                // Each optional field follows the same rule: the text "null" becomes "" and any
                // other text is copied unchanged. Every key must still exist, because getString
                // throws on a missing key.
                if(accountArray.getJSONObject(i).getString("customer_id").equals("null")){
                    accountsDetailsBean.setAccount_cust_id("");
                }else {
                    accountsDetailsBean.setAccount_cust_id(accountArray.getJSONObject(i).getString("customer_id"));
                }

                if(accountArray.getJSONObject(i).getString("master_account_name").equals("null")){
                    accountsDetailsBean.setAccount_master_name("");
                }else {
                    accountsDetailsBean.setAccount_master_name(accountArray.getJSONObject(i).getString("master_account_name"));
                }

                if(accountArray.getJSONObject(i).getString("email").equals("null")){
                    accountsDetailsBean.setAccount_email("");
                }else {
                    accountsDetailsBean.setAccount_email(accountArray.getJSONObject(i).getString("email"));
                }

                if(accountArray.getJSONObject(i).getString("contact_no").equals("null")){
                    accountsDetailsBean.setAccount_contact("");
                }else {
                    accountsDetailsBean.setAccount_contact(accountArray.getJSONObject(i).getString("contact_no"));
                }

                if(accountArray.getJSONObject(i).getString("website").equals("null")){
                    accountsDetailsBean.setAccount_website("");
                }else {
                    accountsDetailsBean.setAccount_website(accountArray.getJSONObject(i).getString("website"));
                }

                if(accountArray.getJSONObject(i).getString("account_logo").equals("null")){
                    accountsDetailsBean.setAccount_logo_url("");
                }else {
                    accountsDetailsBean.setAccount_logo_url(accountArray.getJSONObject(i).getString("account_logo"));
                }

                if(accountArray.getJSONObject(i).getString("account_fburl").equals("null")){
                    accountsDetailsBean.setAccount_fb_url("");
                }else {
                    accountsDetailsBean.setAccount_fb_url(accountArray.getJSONObject(i).getString("account_fburl"));
                }

                if(accountArray.getJSONObject(i).getString("account_linkedurl").equals("null")){
                    accountsDetailsBean.setAccount_linkedin_url("");
                }else {
                    accountsDetailsBean.setAccount_linkedin_url(accountArray.getJSONObject(i).getString("account_linkedurl"));
                }

                if(accountArray.getJSONObject(i).getString("account_twitterurl").equals("null")){
                    accountsDetailsBean.setAccount_twitter_url("");
                }else {
                    accountsDetailsBean.setAccount_twitter_url(accountArray.getJSONObject(i).getString("account_twitterurl"));
                }

                // Status falls back to "1" when the server sends "null", not to "".
                if(accountArray.getJSONObject(i).getString("status").equals("null")){
                    accountsDetailsBean.setAccount_status("1");
                }else {
                    accountsDetailsBean.setAccount_status(accountArray.getJSONObject(i).getString("status"));
                }



                // The guid captured at the top of the loop is applied here, after the other
                // fields.
                accountsDetailsBean.setGuid(Guid);

                // The street, locality, city, state and country fields follow the same rule as
                // above, with "null" mapped to "".
                if(accountArray.getJSONObject(i).getString("street").equals("null")){
                    accountsDetailsBean.setAccount_address_one("");
                }else {
                    accountsDetailsBean.setAccount_address_one(accountArray.getJSONObject(i).getString("street"));
                }

                if(accountArray.getJSONObject(i).getString("locality").equals("null")){
                    accountsDetailsBean.setAccount_address_two("");
                }else {
                    accountsDetailsBean.setAccount_address_two(accountArray.getJSONObject(i).getString("locality"));
                }

                if(accountArray.getJSONObject(i).getString("city").equals("null")){
                    accountsDetailsBean.setAccount_city("");
                }else {
                    accountsDetailsBean.setAccount_city(accountArray.getJSONObject(i).getString("city"));
                }

                if(accountArray.getJSONObject(i).getString("state").equals("null")){
                    accountsDetailsBean.setAccount_state("");
                }else {
                    accountsDetailsBean.setAccount_state(accountArray.getJSONObject(i).getString("state"));
                }

                if(accountArray.getJSONObject(i).getString("country").equals("null")){
                    accountsDetailsBean.setAccount_country("");
                }else {
                    accountsDetailsBean.setAccount_country(accountArray.getJSONObject(i).getString("country"));
                }

                if(accountArray.getJSONObject(i).getString("lat_lng").equals("null")){
                    accountsDetailsBean.setAccount_latLng("");
                }else {
                    // Only the latitude/longitude text is trimmed, so surrounding spaces are
                    // removed from it but kept in every other field.
                    accountsDetailsBean.setAccount_latLng(accountArray.getJSONObject(i).getString("lat_lng").trim());
                }
                // A "null" address id becomes "0", keeping the field numeric in text form.
                if(accountArray.getJSONObject(i).getString("aid").equals("null")){
                    accountsDetailsBean.setAccount_address_id("0");
                }else {
                    accountsDetailsBean.setAccount_address_id(accountArray.getJSONObject(i).getString("aid"));
                }


                // The bean is added only after all fields were read; a missing key in a later
                // element returns just the accounts already built.
                accountList.add(accountsDetailsBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountList;
    }

    /**
     * Parses a JSON array of code-search header entries into CodeSearchHeaderBean entries, keeping
     * every field as a string.
     */
    public static List<CodeSearchHeaderBean> parseJSONCodeHeader(String response)
    {

        List<CodeSearchHeaderBean> headList = new ArrayList<>();

        try {
            // Non-array text throws here and gives an empty list.
            JSONArray headArray = new JSONArray(response);

            for(int i = 0 ; i<headArray.length(); i++)
            {
                CodeSearchHeaderBean searchHeaderBean=new CodeSearchHeaderBean();

                // The element's "id" is stored as the bean's pid.
                searchHeaderBean.setPid(headArray.getJSONObject(i).getString("id"));
                searchHeaderBean.setAtt_name(headArray.getJSONObject(i).getString("att_name"));
                searchHeaderBean.setWeight(headArray.getJSONObject(i).getString("weight"));
                searchHeaderBean.setStatus(headArray.getJSONObject(i).getString("status"));
                // The JSON key is "is_options", plural, while the setter name is singular.
                searchHeaderBean.setIs_option(headArray.getJSONObject(i).getString("is_options"));
                searchHeaderBean.setType(headArray.getJSONObject(i).getString("type"));

                headList.add(searchHeaderBean);
            }
        } catch (Exception e) {

        }
        // The catch above has an empty body, so failures in this method leave no trace and simply
        // return the entries parsed so far.
        return headList;
    }

    /**
     * Parses a JSON array of code-search values into CodeSearchValuesBean entries. Like the header
     * parser, it drops failures without logging and returns what it parsed before the error.
     */
    public static List<CodeSearchValuesBean> parseJSONCodeValues(String response)
    {

        List<CodeSearchValuesBean> valuesList = new ArrayList<>();

        try {
            JSONArray valueArray = new JSONArray(response);

            for(int i = 0 ; i<valueArray.length(); i++)
            {
                CodeSearchValuesBean searchValuesBean=new CodeSearchValuesBean();

                // The element's "id" becomes pid and "eaid" becomes head_id.
                searchValuesBean.setPid(valueArray.getJSONObject(i).getString("id"));
                searchValuesBean.setCode(valueArray.getJSONObject(i).getString("code"));
                searchValuesBean.setStatus(valueArray.getJSONObject(i).getString("status"));
                searchValuesBean.setHead_id(valueArray.getJSONObject(i).getString("eaid"));
                searchValuesBean.setValue(valueArray.getJSONObject(i).getString("value"));

                // Each value is added only after all five keys were read.
                valuesList.add(searchValuesBean);
            }
        } catch (Exception e) {

        }
        return valuesList;
    }

    /**
     * Parses a JSON array of channel records into ContentListDataBean entries. Every field is read
     * with getString, so any missing key ends the parse with the channels built so far.
     */
    public static List<ContentListDataBean> parseJSONContentList(String response) {

        List<ContentListDataBean> contentsList = new ArrayList<>();
        try {
            JSONArray contentsArray = new JSONArray(response);
            for (int i = 0; i < contentsArray.length(); i++) {
                ContentListDataBean contentBean = new ContentListDataBean();

                // getJSONObject(i) is called again for each field; each call returns the same
                // element, so the fields of one bean all come from one record.
                contentBean.setChid(contentsArray.getJSONObject(i).getString("chid"));
                contentBean.setChannel_name(contentsArray.getJSONObject(i).getString("channel_name"));
                contentBean.setChannel_desc(contentsArray.getJSONObject(i).getString("channel_desc"));
                contentBean.setChannel_tags(contentsArray.getJSONObject(i).getString("channel_tags"));
                contentBean.setChannel_weight(contentsArray.getJSONObject(i).getString("channel_weight"));
                contentBean.setChannel_manager(contentsArray.getJSONObject(i).getString("channel_manager"));
                contentBean.setChannel_status(contentsArray.getJSONObject(i).getString("status"));
                contentBean.setCreated_by(contentsArray.getJSONObject(i).getString("created_by"));
                // The JSON key "created_on" feeds the created-date setter.
                contentBean.setCreated_date(contentsArray.getJSONObject(i).getString("created_on"));
                contentBean.setChannel_image(contentsArray.getJSONObject(i).getString("channel_image"));
                contentBean.setChannel_status(contentsArray.getJSONObject(i).getString("status"));
                contentBean.setChannel_managers(contentsArray.getJSONObject(i).getString("channel_managers"));
                contentBean.setCh_icon_image(contentsArray.getJSONObject(i).getString("ch_icon_image"));
                contentBean.setCh_thumbnail(contentsArray.getJSONObject(i).getString("ch_thumbnail"));
                // A channel is added only once every listed key was found.
                contentsList.add(contentBean);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentsList;
    }

    /**
     * Parses a JSON array of module records into ModulesDataBean entries. More than forty keys are
     * read with getString and each must exist, so one module missing any key stops the parse and
     * returns the modules before it.
     */
    public static List<ModulesDataBean> parseJSONModulesList(String response) {

        List<ModulesDataBean> modulesList = new ArrayList<>();
        try {
            JSONArray moduleArray = new JSONArray(response);

            for (int i = 0; i < moduleArray.length(); i++) {
                ModulesDataBean moduleBean = new ModulesDataBean();

                // Each field is read with getString, so numbers and flags in the source reach the
                // bean as text.
                moduleBean.setChid(moduleArray.getJSONObject(i).getString("chid"));
                moduleBean.setMid(moduleArray.getJSONObject(i).getString("mid"));
                moduleBean.setModule_name(moduleArray.getJSONObject(i).getString("module_name"));
                moduleBean.setModule_desc(moduleArray.getJSONObject(i).getString("module_desc"));
                moduleBean.setModule_tags(moduleArray.getJSONObject(i).getString("module_tags"));
                // Several JSON keys differ from the setter names here and below: "weight",
                // "end_date", "user_reminder", "consumption_status" and "badge_*" feed the
                // module_weight, module_enddate, user_remin, consum_status and mod_badge_*
                // setters.
                moduleBean.setModule_weight(moduleArray.getJSONObject(i).getString("weight"));
                moduleBean.setModule_enddate(moduleArray.getJSONObject(i).getString("end_date"));
                moduleBean.setModules_status(moduleArray.getJSONObject(i).getString("status"));
                moduleBean.setModule_m_status(moduleArray.getJSONObject(i).getString("m_status"));
                moduleBean.setCreated_by(moduleArray.getJSONObject(i).getString("created_by"));
                moduleBean.setCreated_date(moduleArray.getJSONObject(i).getString("created_on"));
                moduleBean.setModule_image(moduleArray.getJSONObject(i).getString("module_image"));
                moduleBean.setNew_doc(moduleArray.getJSONObject(i).getString("new_doc"));
                moduleBean.setUser_remin(moduleArray.getJSONObject(i).getString("user_reminder"));
                moduleBean.setAdmin_remin(moduleArray.getJSONObject(i).getString("admin_reminder"));
                moduleBean.setConsum_status(moduleArray.getJSONObject(i).getString("consumption_status"));
                moduleBean.setMgr_consum_status(moduleArray.getJSONObject(i).getString("mgr_consumption_status"));
                moduleBean.setModuleFeedback(moduleArray.getJSONObject(i).getString("module_feedback"));
                moduleBean.setPass_all_docs_viewed(moduleArray.getJSONObject(i).getString("pass_all_docs_viewed"));
                moduleBean.setAll_docs_viewed_points(moduleArray.getJSONObject(i).getString("all_docs_viewed_points"));
                moduleBean.setQuiz_avg_pass_percent(moduleArray.getJSONObject(i).getString("quiz_avg_pass_percent"));
                moduleBean.setPass_status(moduleArray.getJSONObject(i).getString("pass_status"));
                moduleBean.setUser_points(moduleArray.getJSONObject(i).getString("user_points"));
                moduleBean.setCompleted_date(moduleArray.getJSONObject(i).getString("completed_date"));
                moduleBean.setCertification(moduleArray.getJSONObject(i).getString("certification"));
                moduleBean.setFirebaseId(moduleArray.getJSONObject(i).getString("firebase_id"));
                moduleBean.setChatName(moduleArray.getJSONObject(i).getString("chat_name"));
                moduleBean.setChatStatus(moduleArray.getJSONObject(i).getString("chat_status"));
                moduleBean.setSub_channel_id(moduleArray.getJSONObject(i).getString("sub_channel_id"));
                moduleBean.setSub_channel_name(moduleArray.getJSONObject(i).getString("sub_channel_name"));
                moduleBean.setSub_channel_chid(moduleArray.getJSONObject(i).getString("sub_channel_chid"));
                moduleBean.setModule_id(moduleArray.getJSONObject(i).getString("module_id"));
                moduleBean.setAuthor_name(moduleArray.getJSONObject(i).getString("author_name"));
                moduleBean.setMod_reference(moduleArray.getJSONObject(i).getString("mod_reference"));
                moduleBean.setMod_score(moduleArray.getJSONObject(i).getString("mod_score"));
                moduleBean.setMod_critical(moduleArray.getJSONObject(i).getString("mod_critical"));
                moduleBean.setMod_badge_enable(moduleArray.getJSONObject(i).getString("badge_enable"));
                moduleBean.setMod_badge_time(moduleArray.getJSONObject(i).getString("badge_time"));
                moduleBean.setMod_badge_image(moduleArray.getJSONObject(i).getString("badge_image"));
                moduleBean.setMod_badge_id(moduleArray.getJSONObject(i).getString("badge_id"));
                moduleBean.setMod_badge_title(moduleArray.getJSONObject(i).getString("badge_title"));
                moduleBean.setThemes(moduleArray.getJSONObject(i).getString("themes"));
                // The module is added only after the last key, "themes", was read.
                modulesList.add(moduleBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modulesList;
    }

    /**
     * Parses a JSON array of module documents into ModuleDocumentsDataBean entries. It also
     * attaches a ShowcaseDataBean when the element's "showcase" value is a JSON object.
     */
    public static List<ModuleDocumentsDataBean> parseJSONModuleDocumentsList(String response) {

        List<ModuleDocumentsDataBean> documentsList = new ArrayList<>();
        try {
            JSONArray documentsArray = new JSONArray(response);

            for (int i = 0; i < documentsArray.length(); i++) {
                // The element is fetched once into temp and reused for all fields, unlike the
                // parsers above that call getJSONObject(i) for every field.
                JSONObject temp = documentsArray.getJSONObject(i);
                ModuleDocumentsDataBean documentsBean = new ModuleDocumentsDataBean();

                documentsBean.setMdid(temp.getString("mdid"));
                documentsBean.setMid(temp.getString("mid"));
                documentsBean.setEntity_type(temp.getString("entity_type"));
                documentsBean.setEntity_id(temp.getString("entity_id"));
                documentsBean.setMd_weight(temp.getString("md_weight"));
                documentsBean.setDocid(temp.getString("docid"));
                documentsBean.setDoc_name(temp.getString("doc_name"));
                documentsBean.setDoc_type(temp.getString("doc_type"));
                documentsBean.setDoc_image(temp.getString("doc_image"));
                documentsBean.setDoc_desc(temp.getString("doc_desc"));
                documentsBean.setDoc_tags(temp.getString("doc_tags"));
                documentsBean.setDoc_link(temp.getString("doc_link"));
                documentsBean.setDoc_file(temp.getString("doc_file"));
                documentsBean.setFilename(temp.getString("filename"));
                documentsBean.setUri(temp.getString("uri"));
                documentsBean.setCreated_on(temp.getString("created_on"));
                documentsBean.setSecid(temp.getString("secid"));
                documentsBean.setSection_name(temp.getString("section_name"));
                documentsBean.setSection_image(temp.getString("section_image"));
                documentsBean.setSection_desc(temp.getString("section_desc"));
                documentsBean.setSection_tags(temp.getString("section_tags"));
                documentsBean.setIs_completed(temp.getString("is_completed"));
                documentsBean.setStatus(temp.getString("status"));
                documentsBean.setDoc_status(temp.getString("doc_status"));
                documentsBean.setSec_status(temp.getString("sec_status"));
                // The minimum viewing time is stored in seconds as text: time_limit_min 2 and
                // time_limit_sec 15 give "135". Both values must be numeric, because getInt throws
                // otherwise.
                documentsBean.setMin_doc_time(String.valueOf((temp.getInt("time_limit_min") * 60) + temp.getInt("time_limit_sec")));
                documentsBean.setHtml_is_pass(temp.getString("is_pass"));
                documentsBean.setHtml_pass_perc(temp.getString("min_pass_score"));
                documentsBean.setHtml_s3_url(temp.getString("html5_s3_url"));
                documentsBean.setCustomer_share_doc(temp.getString("customer_docs"));
                documentsBean.setAllow_download_flag(temp.getString("allow_download"));
                // The like, view and comment flags are read as ints; the other fields stay
                // strings.
                documentsBean.setAllow_likes(temp.getInt("allow_likes"));
                documentsBean.setAllow_views(temp.getInt("allow_views"));
                documentsBean.setAllow_comments(temp.getInt("allow_comments"));
                documentsBean.setDoc_firebase_id(temp.getString("doc_firebase_id"));




                //showcase document
                Object json1 = temp.get("showcase");
                // "showcase" must exist, because get throws on a missing key. Any value that is
                // not an object, such as a string or number, leaves the document without a
                // showcase bean.
                if(json1 instanceof JSONObject)
                {
                    // The showcase object is fetched again by key; this is the same object that
                    // passed the type check above.
                    JSONObject jsonObject1 = temp.getJSONObject("showcase");
                    ShowcaseDataBean showcaseObj = new ShowcaseDataBean();

                    // All twelve showcase fields are read before any is set, so a missing one
                    // stops the parse before this document is added.
                    String config_id        = jsonObject1.getString("config_id");
                    String showcase_name    = jsonObject1.getString("showcase_name");
                    String showcase_desc    = jsonObject1.getString("showcase_desc");
                    String showcase_rules   = jsonObject1.getString("showcase_rules");
                    String showcase_type    = jsonObject1.getString("showcase_type");
                    String sub_due_date     = jsonObject1.getString("sub_due_date");
                    String voting_start_date= jsonObject1.getString("voting_start_date");
                    String voting_end_date  = jsonObject1.getString("voting_end_date");
                    String file_type        = jsonObject1.getString("file_type");
                    String showcase_stages  = jsonObject1.getString("showcase_stages");
                    String showcase_keywords= jsonObject1.getString("showcase_keywords");
                    String rating_criteria  = jsonObject1.getString("rating_criteria");


                    showcaseObj.setConfig_id(config_id);
                    showcaseObj.setShowcase_name(showcase_name);
                    showcaseObj.setShowcase_desc(showcase_desc);
                    showcaseObj.setShowcase_rules(showcase_rules);
                    showcaseObj.setShowcase_type(showcase_type);
                    showcaseObj.setSub_due_date(sub_due_date);
                    showcaseObj.setVoting_start_date(voting_start_date);
                    showcaseObj.setVoting_end_date(voting_end_date);
                    showcaseObj.setFile_type(file_type);
                    showcaseObj.setShowcase_stages(showcase_stages);
                    showcaseObj.setShowcase_keywords(showcase_keywords);
                    showcaseObj.setRating_criteria(rating_criteria);

                    // The showcase bean is attached to the document bean before the document is
                    // added to the list.
                    documentsBean.setShowcaseDataBean(showcaseObj);
                }

                // Documents are added whether or not they carry a showcase.
                documentsList.add(documentsBean);

                if(temp.getString("mid").equals("804"))
                {
                    System.out.println("fsfs vame>>>>"+temp.getString("doc_name"));
                    System.out.println("fsfs type>>>>"+temp.getString("doc_type"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return documentsList;
    }

    /**
     * Collects only the showcase part of each module record, as ModuleDocumentsDataBean entries
     * whose only set field is the showcase bean. Records without a showcase object add nothing.
     */
    public static List<ModuleDocumentsDataBean> parseJSONModuleShowcaseList(String response) {

        List<ModuleDocumentsDataBean> documentsList = new ArrayList<>();
        try {
            JSONArray documentsArray = new JSONArray(response);

            for (int i = 0; i < documentsArray.length(); i++) {
                JSONObject temp = documentsArray.getJSONObject(i);

                // mid and status are read before the showcase check, so a record missing either
                // key ends the parse even when it has no showcase.
                String mid = temp.getString("mid");
                String mod_status = temp.getString("status");

                ModuleDocumentsDataBean documentsBean = new ModuleDocumentsDataBean();
                //showcase document
                Object jsonobj = temp.get("showcase");
                // Only records whose "showcase" value is a JSON object produce a bean; "showcase"
                // must still be present, because get throws without it.
                if(jsonobj instanceof JSONObject)
                {
                    JSONObject jsonObject1 = temp.getJSONObject("showcase");
                    ShowcaseDataBean showcaseObj = new ShowcaseDataBean();

                    String config_id        = jsonObject1.getString("config_id");
                    String showcase_name    = jsonObject1.getString("showcase_name");
                    String showcase_desc    = jsonObject1.getString("showcase_desc");
                    String showcase_rules   = jsonObject1.getString("showcase_rules");
                    String showcase_type    = jsonObject1.getString("showcase_type");
                    String sub_due_date     = jsonObject1.getString("sub_due_date");
                    String voting_start_date= jsonObject1.getString("voting_start_date");
                    String voting_end_date  = jsonObject1.getString("voting_end_date");
                    String file_type        = jsonObject1.getString("file_type");
                    String showcase_stages  = jsonObject1.getString("showcase_stages");
                    String showcase_keywords= jsonObject1.getString("showcase_keywords");
                    String rating_criteria  = jsonObject1.getString("rating_criteria");


                    // The module's mid and status are copied into the showcase bean, because the
                    // document bean around it gets no fields of its own.
                    showcaseObj.setMid(mid);
                    showcaseObj.setMod_status(mod_status);

                    showcaseObj.setConfig_id(config_id);
                    showcaseObj.setShowcase_name(showcase_name);
                    showcaseObj.setShowcase_desc(showcase_desc);
                    showcaseObj.setShowcase_rules(showcase_rules);
                    showcaseObj.setShowcase_type(showcase_type);
                    showcaseObj.setSub_due_date(sub_due_date);
                    showcaseObj.setVoting_start_date(voting_start_date);
                    showcaseObj.setVoting_end_date(voting_end_date);
                    showcaseObj.setFile_type(file_type);
                    showcaseObj.setShowcase_stages(showcase_stages);
                    showcaseObj.setShowcase_keywords(showcase_keywords);
                    showcaseObj.setRating_criteria(rating_criteria);

                    documentsBean.setShowcaseDataBean(showcaseObj);

                    // The add sits inside the showcase branch, so the result can be shorter than
                    // the input. Five records with two showcases give two beans.
                    documentsList.add(documentsBean);

                }

                if(temp.getString("mid").equals("804"))
                {
                    System.out.println("fsfs vame>>>>"+temp.getString("doc_name"));
                    System.out.println("fsfs type>>>>"+temp.getString("doc_type"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return documentsList;
    }

    /**
     * Parses a JSON array of showcase submissions into ShowcaseDataBean entries with every field
     * as text. Any missing key stops the parse and returns the submissions built so far.
     */
    public static ArrayList<ShowcaseDataBean> parseJSONShowcaseSubmissionList(String response) {

        ArrayList<ShowcaseDataBean> documentsList = new ArrayList<>();
        try {
            JSONArray documentsArray = new JSONArray(response);

            for (int i = 0; i < documentsArray.length(); i++) {
                JSONObject temp = documentsArray.getJSONObject(i);

                ShowcaseDataBean documentsBean = new ShowcaseDataBean();

                // Each submission keeps its mid and config_id, which tie it back to a module and
                // its showcase configuration.
                documentsBean.setMid(temp.getString("mid"));
                documentsBean.setConfig_id(temp.getString("config_id"));
                documentsBean.setGuid(temp.getString("guid"));
                documentsBean.setFile_name(temp.getString("file_name"));
                documentsBean.setFile_path(temp.getString("file_path"));
                documentsBean.setShowcase_matching(temp.getString("showcase_matching"));
                documentsBean.setStatus(temp.getString("status"));
                documentsBean.setShowcase_rating(temp.getString("showcase_rating"));
                documentsBean.setSubmitted_date(temp.getString("submitted_date"));
                documentsBean.setManager_upvote(temp.getString("manager_upvote"));
                documentsBean.setJudge_upvote(temp.getString("judge_upvote"));
                documentsBean.setManager_approve_status(temp.getString("manager_approve_status"));
                documentsBean.setIs_wildcard(temp.getString("is_wildcard"));
                documentsBean.setS3_file_path(temp.getString("s3_file_path"));

                // A submission is added only after all fourteen keys were read.
                documentsList.add(documentsBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return documentsList;
    }

    /**
     * Reads the same keys as the submission parser plus "sid", "liked" and "viewed". Any element
     * missing one of these extra keys ends the parse.
     */
    public static ArrayList<ShowcaseDataBean> parseJSONShowcaseAndVotesList(String response) {

        ArrayList<ShowcaseDataBean> documentsList = new ArrayList<>();
        try {
            JSONArray documentsArray = new JSONArray(response);

            for (int i = 0; i < documentsArray.length(); i++) {
                JSONObject temp = documentsArray.getJSONObject(i);

                ShowcaseDataBean documentsBean = new ShowcaseDataBean();

                // sid is read first here, so an element without it fails before any other field is
                // set.
                documentsBean.setSid(temp.getString("sid"));
                documentsBean.setMid(temp.getString("mid"));
                documentsBean.setConfig_id(temp.getString("config_id"));
                documentsBean.setGuid(temp.getString("guid"));
                documentsBean.setFile_name(temp.getString("file_name"));
                documentsBean.setFile_path(temp.getString("file_path"));
                documentsBean.setShowcase_matching(temp.getString("showcase_matching"));
                documentsBean.setStatus(temp.getString("status"));
                documentsBean.setShowcase_rating(temp.getString("showcase_rating"));
                documentsBean.setSubmitted_date(temp.getString("submitted_date"));
                documentsBean.setManager_upvote(temp.getString("manager_upvote"));
                documentsBean.setJudge_upvote(temp.getString("judge_upvote"));
                documentsBean.setManager_approve_status(temp.getString("manager_approve_status"));
                documentsBean.setIs_wildcard(temp.getString("is_wildcard"));
                documentsBean.setS3_file_path(temp.getString("s3_file_path"));
                // The liked and viewed values are kept as text, not converted to flags.
                documentsBean.setLiked(temp.getString("liked"));
                documentsBean.setViewed(temp.getString("viewed"));

                documentsList.add(documentsBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return documentsList;
    }

    /**
     * Flattens showcase winner groups into ShowcaseDataBean entries, one per winner. Each bean
     * carries the mid and config_id of the group it came from.
     */
    public static  ArrayList<ShowcaseDataBean> parseJSONShowcasWinnersList(String response)
    {
        ArrayList<ShowcaseDataBean> showcaseWinnersDetails = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject winnersObj = jsonArray.getJSONObject(i);
                // mid and config_id are read once per group and copied into each winner bean
                // below.
                String mid  = winnersObj.getString("mid");
                String config_id  = winnersObj.getString("config_id");

                // A group without a "winners" array stops the parse, even for groups later in the
                // input.
                JSONArray winnersArray= winnersObj.getJSONArray("winners");

                // Example: two groups with three and two winners give five beans, the first three
                // sharing the first group's mid and config_id.
                for(int j= 0; j < winnersArray.length(); j++)
                {
                    JSONObject winners         = winnersArray.getJSONObject(j);
                    String         sid         = winners.getString("sid");
                    String         name        = winners.getString("name");
                    String         vote        = winners.getString("vote");
                    String         picture     = winners.getString("picture");

                    ShowcaseDataBean bean = new ShowcaseDataBean();
                    bean.setMid(mid);
                    bean.setConfig_id(config_id);
                    bean.setSid(sid);
                    bean.setName(name);
                    bean.setVote(vote);
                    bean.setPicture(picture);

                    // Winners are added in group order and then in array order inside each group.
                    showcaseWinnersDetails.add(bean);
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return showcaseWinnersDetails;
    }

    /**
     * Reuses ModulesDataBean to carry only chid, mid and rating for each element; every other
     * field of those beans is left unset.
     */
    public static List<ModulesDataBean> parseJSONModulesRatingList(String response) {

        List<ModulesDataBean> ratingList = new ArrayList<>();
        try {
            JSONArray ratingArray = new JSONArray(response);

            for (int i = 0; i < ratingArray.length(); i++) {
                ModulesDataBean ratingBean = new ModulesDataBean();

                ratingBean.setChid(ratingArray.getJSONObject(i).getString("chid"));
                ratingBean.setMid(ratingArray.getJSONObject(i).getString("mid"));
                // The rating stays a string, as sent.
                ratingBean.setRating(ratingArray.getJSONObject(i).getString("rating"));
                ratingList.add(ratingBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ratingList;
    }

    /**
     * Parses HTML score records into HTMLScoreInfoDataBean entries tagged with doc type "0". The
     * stored percent is scaled by 100 from the record's fraction.
     */
    public static List<HTMLScoreInfoDataBean> parseJSONModulesHTMLScoreList(String response) {

        List<HTMLScoreInfoDataBean> htmlList = new ArrayList<>();
        try {
            JSONArray response_array = new JSONArray(response);

            for (int i = 0; i < response_array.length(); i++) {
                HTMLScoreInfoDataBean htmlBean = new HTMLScoreInfoDataBean();

                htmlBean.setDocid(response_array.getJSONObject(i).getString("docid"));
                htmlBean.setMid(response_array.getJSONObject(i).getString("mid"));
                htmlBean.setScore(response_array.getJSONObject(i).getString("score"));
                htmlBean.setTaken_date(response_array.getJSONObject(i).getString("taken_date"));
                htmlBean.setDocStatus(response_array.getJSONObject(i).getString("status"));
                // Score data is set to "" and the doc type to the fixed "0" for every HTML record;
                // the quiz, SCORM and LTI parsers stamp "1", "2" and "3" into the same bean type.
                htmlBean.setDocScoreData("");
                htmlBean.setDocType("0");
                // The JSON key is camel-case "maxScore", unlike the snake-case keys around it.
                htmlBean.setMaxScore(response_array.getJSONObject(i).getString("maxScore"));
                // The "percent" text is parsed as a float and multiplied by 100: "0.5" becomes
                // "50.0". Non-numeric text throws NumberFormatException, which ends the parse with
                // the records built so far.
                htmlBean.setHtmlPercent(String.valueOf(Float.parseFloat(response_array.getJSONObject(i).getString("percent")) * 100f));
                htmlList.add(htmlBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return htmlList;
    }

    /**
     * Parses SCORM score records into HTMLScoreInfoDataBean entries tagged with doc type "2", also
     * keeping completion and success status.
     */
    public static List<HTMLScoreInfoDataBean> parseJSONModulesScormScoreList(String response) {

        List<HTMLScoreInfoDataBean> scormList = new ArrayList<>();
        try {
            JSONArray response_array = new JSONArray(response);

            for (int i = 0; i < response_array.length(); i++) {
                HTMLScoreInfoDataBean scormBean = new HTMLScoreInfoDataBean();

                scormBean.setDocid(response_array.getJSONObject(i).getString("docid"));
                scormBean.setMid(response_array.getJSONObject(i).getString("mid"));
                scormBean.setScore(response_array.getJSONObject(i).getString("score"));
                // The taken date comes from "taken_time", not "taken_date" as in the HTML parser.
                scormBean.setTaken_date(response_array.getJSONObject(i).getString("taken_time"));
                // The doc status and max score are fixed at "0"; the record's own "status" goes to
                // completion status instead.
                scormBean.setDocStatus("0");
                scormBean.setDocScoreData("");
                scormBean.setDocType("2");
                scormBean.setMaxScore("0");
                // score_percent is copied unchanged, without the ×100 scaling the HTML parser
                // applies.
                scormBean.setHtmlPercent(response_array.getJSONObject(i).getString("score_percent"));
                scormBean.setCompletion_status(response_array.getJSONObject(i).getString("status"));
                // The "outcome" value becomes the success status.
                scormBean.setSuccess_status(response_array.getJSONObject(i).getString("outcome"));
                scormList.add(scormBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scormList;
    }

    /**
     * Parses a JSON array into CompanyDetailBean entries holding only each company's name and
     * cmid.
     */
    public static List<CompanyDetailBean> parseJSONCompanyDetailList(String response) {

        List<CompanyDetailBean> companyDetailList = new ArrayList<>();
        try {
            JSONArray cmArray = new JSONArray(response);

            for (int i = 0; i < cmArray.length(); i++) {
                CompanyDetailBean cdBean = new CompanyDetailBean();

                cdBean.setCm_name(cmArray.getJSONObject(i).getString("cm_name"));
                cdBean.setCmid(cmArray.getJSONObject(i).getString("cmid"));
                // A company is added only after both keys were read.
                companyDetailList.add(cdBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return companyDetailList;
    }

    /**
     * Parses quiz header records into QuizHeaderListBean entries, mapping the grp_* keys to the
     * quiz_* setters and turning the time limit into seconds.
     */
    public static List<QuizHeaderListBean> parseJSONQuizHeaderList(String response) {

        List<QuizHeaderListBean> quizHeaderList = new ArrayList<>();
        try {
            JSONArray quizArray = new JSONArray(response);

            for (int i = 0; i < quizArray.length(); i++) {
                QuizHeaderListBean qhBean = new QuizHeaderListBean();

                // The quiz id comes from "grp_id", and the title and description from "grp_name"
                // and "grp_desc".
                qhBean.setQuiz_id(quizArray.getJSONObject(i).getString("grp_id"));
                qhBean.setQuiz_mid(quizArray.getJSONObject(i).getString("mid"));
                qhBean.setQuiz_title(quizArray.getJSONObject(i).getString("grp_name"));
                qhBean.setQuiz_desc(quizArray.getJSONObject(i).getString("grp_desc"));
                qhBean.setQuiz_date(quizArray.getJSONObject(i).getString("created_date"));
                qhBean.setQuiz_enddate(quizArray.getJSONObject(i).getString("end_date"));
                // The limit is stored in seconds as text: time_limit_min 1 and time_limit_sec 30
                // give "90". Either value non-numeric throws and ends the parse.
                qhBean.setQuiz_limit(String.valueOf((quizArray.getJSONObject(i).getInt("time_limit_min") * 60) + quizArray.getJSONObject(i).getInt("time_limit_sec")));
                qhBean.setQuiz_pass_perc(quizArray.getJSONObject(i).getString("passing_score"));
                qhBean.setQuiz_attempts(quizArray.getJSONObject(i).getString("number_of_attempt"));
                qhBean.setQuiz_feedback(quizArray.getJSONObject(i).getString("feedback_option"));
                qhBean.setShuffle_ques(quizArray.getJSONObject(i).getString("shuffle_question"));
                qhBean.setShuffle_ans(quizArray.getJSONObject(i).getString("shuffle_answer"));
                qhBean.setQuiz_status(quizArray.getJSONObject(i).getString("status"));
                qhBean.setQuiz_restrictions(quizArray.getJSONObject(i).getString("quiz_restrictions"));
                qhBean.setQuiz_is_pool(quizArray.getJSONObject(i).getString("is_pool"));
                // pool_data is copied as the raw string, without being parsed.
                qhBean.setQuiz_pool_data(quizArray.getJSONObject(i).getString("pool_data"));

                quizHeaderList.add(qhBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quizHeaderList;
    }

    /**
     * Parses quiz questions into QuizQuestionListBean entries. Any missing key ends the parse,
     * except the per-question time limit, which has its own fallback.
     */
    public static List<QuizQuestionListBean> parseJSONQuizQuestionList(String response) {

        List<QuizQuestionListBean> quizQuestionList = new ArrayList<>();
        try {
            JSONArray quesArray = new JSONArray(response);

            for (int i = 0; i < quesArray.length(); i++) {
                QuizQuestionListBean qqBean = new QuizQuestionListBean();

                // The question id comes from "qz_id" and its quiz from "grp_id".
                qqBean.setQues_id(quesArray.getJSONObject(i).getString("qz_id"));
                qqBean.setQuiz_id(quesArray.getJSONObject(i).getString("grp_id"));
                qqBean.setQues_type(quesArray.getJSONObject(i).getString("qz_type"));
                qqBean.setQues_text(quesArray.getJSONObject(i).getString("qz_question"));
                // The image path key is spelled "qa_image_path", unlike the "qz_" keys around it.
                qqBean.setQues_image(quesArray.getJSONObject(i).getString("qa_image_path"));
                qqBean.setQues_weight(quesArray.getJSONObject(i).getString("qz_weight"));
                qqBean.setQues_tags(quesArray.getJSONObject(i).getString("qz_tags"));
                qqBean.setQues_date(quesArray.getJSONObject(i).getString("created_date"));
                qqBean.setQues_status(quesArray.getJSONObject(i).getString("status"));
                qqBean.setAnswer_type(quesArray.getJSONObject(i).getString("answer_type"));
                qqBean.setMedia_type(quesArray.getJSONObject(i).getString("media_type"));
                qqBean.setTotal_points(quesArray.getJSONObject(i).getString("total_points"));
                qqBean.setRequest_type(quesArray.getJSONObject(i).getString("request_type"));
                qqBean.setAns_explanation(quesArray.getJSONObject(i).getString("ans_explanation"));
                // The inner try makes the time limit optional: a question without numeric "min"
                // and "sec" still gets added instead of aborting the whole list.
                try {
                    // min 0 and sec 45 give "45"; min 2 and sec 0 give "120".
                    qqBean.setQues_time_limit(String.valueOf((quesArray.getJSONObject(i).getInt("min") * 60) + quesArray.getJSONObject(i).getInt("sec")));
                } catch (Exception e) {
                    // "0" is stored whenever either part is missing or non-numeric.
                    qqBean.setQues_time_limit("0");
                }
                quizQuestionList.add(qqBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quizQuestionList;
    }

    /**
     * Parses quiz answer options into QuizOptionListBean entries. Each option links to its
     * question through qz_question_id and to its quiz through grp_id.
     */
    public static List<QuizOptionListBean> parseJSONQuizOptionList(String response) {

        List<QuizOptionListBean> quizOptionList = new ArrayList<>();
        try {
            JSONArray optionArray = new JSONArray(response);

            for (int i = 0; i < optionArray.length(); i++) {
                QuizOptionListBean quizBean = new QuizOptionListBean();

                quizBean.setOption_id(optionArray.getJSONObject(i).getString("opt_id"));
                quizBean.setOp_ques_id(optionArray.getJSONObject(i).getString("qz_question_id"));
                quizBean.setOp_quiz_id(optionArray.getJSONObject(i).getString("grp_id"));
                quizBean.setOp_text(optionArray.getJSONObject(i).getString("qz_options"));
                quizBean.setOp_answer(optionArray.getJSONObject(i).getString("qz_answer"));
                // The answer score and its description come from "qz_answer_score" and
                // "qz_answer_score_dec", both kept as text.
                quizBean.setOp_ans_score(optionArray.getJSONObject(i).getString("qz_answer_score"));
                quizBean.setOp_ans_desc(optionArray.getJSONObject(i).getString("qz_answer_score_dec"));
                quizBean.setOp_date(optionArray.getJSONObject(i).getString("created_date"));
                quizBean.setOp_status(optionArray.getJSONObject(i).getString("status"));

                // An option is added only after all nine keys were read.
                quizOptionList.add(quizBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quizOptionList;
    }

    /**
     * Parses quiz score records into HTMLScoreInfoDataBean entries tagged with doc type "1". The
     * quiz id is stored in the docid field so quizzes fit the shared score bean.
     */
    public static List<HTMLScoreInfoDataBean> parseJSONModulesQuizScoreList(String response) {

        List<HTMLScoreInfoDataBean> quizList = new ArrayList<>();
        try {
            JSONArray response_array = new JSONArray(response);

            for (int i = 0; i < response_array.length(); i++) {
                HTMLScoreInfoDataBean htmlBean = new HTMLScoreInfoDataBean();

                // "quiz_id" feeds setDocid, so quiz scores and document scores share one id field.
                htmlBean.setDocid(response_array.getJSONObject(i).getString("quiz_id"));
                htmlBean.setMid(response_array.getJSONObject(i).getString("mid"));
                htmlBean.setScore(response_array.getJSONObject(i).getString("score"));
                htmlBean.setTaken_date(response_array.getJSONObject(i).getString("taken_time"));
                htmlBean.setDocStatus(response_array.getJSONObject(i).getString("status"));
                // The max score and percent are fixed at "0" for quizzes; only the score and
                // status come from the record.
                htmlBean.setDocType("1");
                htmlBean.setDocScoreData("");
                htmlBean.setMaxScore("0");
                htmlBean.setHtmlPercent("0");
                quizList.add(htmlBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quizList;
    }

    /**
     * Reads per-document metrics into ModuleDocumentsDataBean entries that carry only mdid, a
     * completed count and a liked count; every other field is left unset.
     */
    public static List<ModuleDocumentsDataBean> parseJSONModulesDocMetricsList(String response) {

        List<ModuleDocumentsDataBean> quizList = new ArrayList<>();
        try {
            JSONArray response_array = new JSONArray(response);

            for (int i = 0; i < response_array.length(); i++) {
                ModuleDocumentsDataBean docBean = new ModuleDocumentsDataBean();
                docBean.setMdid(response_array.getJSONObject(i).getString("mdid"));
                // "viewed" feeds the completed value and "liked" the liked value, both read with
                // getInt, so a non-numeric metric ends the parse.
                docBean.setDoc_completed(response_array.getJSONObject(i).getInt("viewed"));
                docBean.setDoc_liked(response_array.getJSONObject(i).getInt("liked"));
                quizList.add(docBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quizList;
    }

    /**
     * Parses poll options into QuizPollOptionListBean entries, each linked to its question by
     * poll_qid and to its poll by pid.
     */
    public static List<QuizPollOptionListBean> parseJSONQuizPollOptionList(String response) {

        List<QuizPollOptionListBean> quizOptionList = new ArrayList<>();
        try {
            JSONArray optionArray = new JSONArray(response);

            for (int i = 0; i < optionArray.length(); i++) {
                QuizPollOptionListBean op = new QuizPollOptionListBean();
                op.setPoid(optionArray.getJSONObject(i).getString("poid"));
                op.setCmid(optionArray.getJSONObject(i).getString("cmid"));
                op.setPoll_option(optionArray.getJSONObject(i).getString("poll_option"));
                op.setPoll_qid(optionArray.getJSONObject(i).getString("poll_qid"));
                op.setCreated_date(optionArray.getJSONObject(i).getString("created_date"));
                op.setUpdated_date(optionArray.getJSONObject(i).getString("updated_date"));
                op.setCreated_by(optionArray.getJSONObject(i).getString("created_by"));
                op.setStatus(optionArray.getJSONObject(i).getString("status"));
                op.setPid(optionArray.getJSONObject(i).getString("pid"));
                // An option is added only after all nine keys were read.
                quizOptionList.add(op);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quizOptionList;
    }

    /**
     * Parses poll questions into QuizPollQuestionListBean entries, keeping every field, flags
     * included, as text.
     */
    public static List<QuizPollQuestionListBean> parseJSONQuizPollQuestionList(String response) {

        List<QuizPollQuestionListBean> quizQuestionList = new ArrayList<>();
        try {
            JSONArray quesArray = new JSONArray(response);

            for (int i = 0; i < quesArray.length(); i++) {
                QuizPollQuestionListBean qp = new QuizPollQuestionListBean();
                qp.setPqid(quesArray.getJSONObject(i).getString("pqid"));
                qp.setPoll_media(quesArray.getJSONObject(i).getString("poll_media"));
                qp.setPoll_question(quesArray.getJSONObject(i).getString("poll_question"));
                qp.setPoll_answer_type(quesArray.getJSONObject(i).getString("poll_answer_type"));
                qp.setPoll_media_type(quesArray.getJSONObject(i).getString("poll_media_type"));
                qp.setPoll_image_path(quesArray.getJSONObject(i).getString("poll_image_path"));
                qp.setStatus(quesArray.getJSONObject(i).getString("status"));
                qp.setCreated_date(quesArray.getJSONObject(i).getString("created_date"));
                qp.setPid(quesArray.getJSONObject(i).getString("pid"));
                qp.setPoll_request_type(quesArray.getJSONObject(i).getString("poll_request_type"));
                // poll_others_enabled is copied as text, like the other flags.
                qp.setPoll_others_enabled(quesArray.getJSONObject(i).getString("poll_others_enabled"));
                quizQuestionList.add(qp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quizQuestionList;
    }

    /**
     * Parses poll result headers into PollResultInfoDataBean entries with poll id, module id, time
     * taken and status.
     */
    public static List<PollResultInfoDataBean> parseJSONModulesPollResultList(String response) {

        List<PollResultInfoDataBean> quizQuestionList = new ArrayList<>();
        try {
            JSONArray quesArray = new JSONArray(response);

            for (int i = 0; i < quesArray.length(); i++) {
                PollResultInfoDataBean qp = new PollResultInfoDataBean();
                qp.setPoll_id(quesArray.getJSONObject(i).getString("poll_id"));
                qp.setMid(quesArray.getJSONObject(i).getString("mid"));
                qp.setTaken_time(quesArray.getJSONObject(i).getString("taken_time"));
                qp.setStatus(quesArray.getJSONObject(i).getString("status"));
                // The result data is started as "" rather than read from the response.
                qp.setPollResultData("");

                quizQuestionList.add(qp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return quizQuestionList;
    }

    /**
     * Parses LTI score records into HTMLScoreInfoDataBean entries tagged with doc type "3", in the
     * same shape as the SCORM parser but without completion or success status.
     */
    public static List<HTMLScoreInfoDataBean> parseJSONModulesLTIScoreList(String response) {

        List<HTMLScoreInfoDataBean> ltiList = new ArrayList<>();
        try {
            JSONArray response_array = new JSONArray(response);

            for (int i = 0; i < response_array.length(); i++) {
                HTMLScoreInfoDataBean ltiBean = new HTMLScoreInfoDataBean();

                ltiBean.setDocid(response_array.getJSONObject(i).getString("docid"));
                ltiBean.setMid(response_array.getJSONObject(i).getString("mid"));
                ltiBean.setScore(response_array.getJSONObject(i).getString("score"));
                ltiBean.setTaken_date(response_array.getJSONObject(i).getString("taken_time"));
                ltiBean.setDocStatus(response_array.getJSONObject(i).getString("status"));
                ltiBean.setDocScoreData("");
                // The fixed doc type "3" and max score "0" are stamped on every LTI record.
                ltiBean.setDocType("3");
                ltiBean.setMaxScore("0");
                // score_percent is copied as sent, with no scaling.
                ltiBean.setHtmlPercent(response_array.getJSONObject(i).getString("score_percent"));
                ltiList.add(ltiBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in every list parser here, a failure midway returns the beans built before it, not an
        // empty list.
        return ltiList;
    }
}
