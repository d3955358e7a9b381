/*
 * Process-wide session state kept in mutable static fields that every screen reads and writes
 * directly, with no locking and no saving, so the values last only as long as the process does.
 * Every string starts as the empty string rather than null, and every list starts empty. A screen
 * that reads before a login has filled them therefore gets blank values instead of a
 * NullPointerException. The lists are not final and are shared by reference, so clearing one
 * through any holder empties it for all of them. The tests rely on this when they clear a
 * class-group list to make a chooser load afresh.
 */
package com.cynolia.stick.vrnkq.utils;

import com.cynolia.stick.vrnkq.HttpBeans.GetClassAllStudentsNew;
import com.cynolia.stick.vrnkq.HttpBeans.GetCoachBranchHall;
import com.cynolia.stick.vrnkq.HttpBeans.LoginBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared by the screens: the logged-in account (set by LoginModel when the login
 * result arrives, blanked by LoginActivity for the next login) and lists the screens share.
 */
public class AppConstants {

    /**
     * The one final field: WXPayEntryActivity passes it to WXAPIFactory.createWXAPI when it builds
     * the API that parses the pay callback.
     */
    public static final String WX_APP_ID = "wx0000000000000000";

    public static String address = "";
    public static String area = "";
    public static String avatarPath = "";
    public static String branchAddress = "";
    public static String branchHallId = "";
    public static String branchHallName = "";
    public static String branchHallRole = "";
    public static String branchId = "";
    public static String branchLogoPath = "";
    public static String branchManagerName = "";
    public static String branchName = "";
    public static String branchParentId = "";
    public static String branchPhone = "";
    public static String city = "";
    public static String classId = "";
    public static String classTableType = "";
    public static String coachBranchHallId = "";
    public static String coachBranchId = "";
    public static String coachHallId = "";
    public static String coachHallName = "";
    public static String coachId = "";
    public static String coachLogoPath = "";
    public static String coachName = "";
    public static String coachPhone = "";
    public static String coachRole = "";
    public static String description = "";
    public static String deviceToken = "";
    public static String gender = "";
    public static String gymName = "";
    public static String hallAddress = "";
    public static String hallArea = "";
    public static String hallCity = "";
    public static String hallId = "";
    public static String hallLogoPath = "";
    public static String hallManagerName = "";
    public static String hallName = "";
    public static String hallPhone = "";
    public static String hallProvince = "";
    public static String location = "";
    public static String logoPath = "";
    public static String mainAddress = "";
    public static String mainArea = "";
    public static String mainCity = "";
    public static String mainDescription = "";
    public static String mainHallId = "";
    public static String mainHallName = "";
    public static String mainHallRole = "";
    public static String mainLogoPath = "";
    public static String mainManagerName = "";
    public static String mainProvince = "";
    public static String managerName = "";
    public static String parentBranchId = "";
    public static String parentClassId = "";
    public static String parentClassName = "";
    public static String parentCoachId = "";
    public static String parentHallId = "";
    public static String parentId = "";
    public static String parentIsComplete = "";
    public static String parentLogoPath = "";
    public static String parentName = "";
    public static String parentPhone = "";
    public static String parentRole = "";
    public static String parentSex = "";
    public static String phone = "";
    public static String province = "";
    public static String studentHallId = "";
    public static String studentId = "";
    public static String studentInfoState = "";
    public static String studentLogo = "";
    public static String studentName = "";
    public static String userId = "";
    public static String userName = "";
    public static String userPhone = "";

    /**
     * Typed lists of response beans; cachedClassGroups and classGroups are the group lists the two
     * class choosers keep between openings, so their entries stay until someone clears them.
     */
    public static List<LoginBean.UserLoginBean.DataBean.BranchHallBean> branchHallList = new ArrayList<>();
    public static List<GetCoachBranchHall.GetCoachBranchHallBean.DataBean> branchHalls = new ArrayList<>();
    public static List<GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean> cachedClassGroups = new ArrayList<>();
    public static List<GetClassAllStudentsNew.GetClassAllStudentsNewBean.DataBean> classGroups = new ArrayList<>();
    /**
     * The Object lists carry no element type, so each reader must cast what it takes out, and a
     * wrong cast fails only at run time.
     */
    public static List<Object> branchList = new ArrayList<>();
    public static List<Object> coachList = new ArrayList<>();

    /**
     * Like the lists above, these start empty when the process starts, and nothing in this class
     * ever empties them again.
     */
    public static List<Object> cachedData = new ArrayList<>();
    public static List<Object> choiceCache = new ArrayList<>();
    public static List<Object> selectionCache = new ArrayList<>();
    public static List<Object> tempItems = new ArrayList<>();
    public static List<Object> tempSelections = new ArrayList<>();
}
