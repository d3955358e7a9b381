// Part of the stand-in server for the app's backend: the data it keeps (in memory only).
package stubserver;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Everything the stand-in knows: accounts, halls, staff, classes, cards, belts, tags, students,
 * notices and stored files. Ids are decimal text, one sequence per kind. Fields are public so a
 * test can read or set them through {@code server.state()}; lock on the State object while doing so
 * from another thread than the test's own.
 */
public class State {

    /** The app and its backend live in China: weekdays and times of day are taken there. */
    public static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    public static final String DEFAULT_PASSWORD = "123456";
    /** Host the app prefixes to relative image paths (uploaded pictures, sign-in photos). */
    public static final String IMAGE_BASE = "http://203.0.113.10:8001/";
    public static final String API_BASE = "http://203.0.113.1:8001/";

    public static class Account {
        public String phone, password, deviceTokens;
    }

    /** A main hall (parentId "0") or a branch hall under one. */
    public static class Hall {
        public String id, parentId = "0", name, managerName = "", phone = "", address = "", description = "",
                logoPath = "", province = "", city = "", area = "", createTime = String.valueOf(now());
    }

    /** An employee of a main hall: level "1" branch manager (馆长), level "2" coach (教练). */
    public static class Staff {
        public String id, hallId, branchHallIds = "", name, age = "", sex = "", level, phone,
                description = "", createTime = String.valueOf(now()), logoPath = "";
    }

    public static class TimeSlot {
        /** Weekday digits as the app sends them, e.g. "1,3". Start/end: epoch seconds as text. */
        public String classDay, startTime, endTime;

        public TimeSlot(String classDay, String startTime, String endTime) {
            this.classDay = classDay;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    public static class Clazz {
        public String id, hallId, name, coachId = "0", cardId = "";
        public int totalClass, restClass;
        public List<TimeSlot> timeTable = new ArrayList<>();
        /** Dates (yyyy-MM-dd) on which the before-class notice went out. */
        public List<String> beforeInformDates = new ArrayList<>();
    }

    public static class Card {
        public String id, hallId, name, classTimes;
    }

    public static class Dan {
        public String id, name;
    }

    public static class Tag {
        public String id, hallId, name, addtime;
    }

    public static class Student {
        public String id, hallId, tagId = "", name, birthday = "", sex = "", age = "", parentName = "", phone,
                danRank = "", logoPath = "", identityId = "", height = "", weight = "", isComplete = "0",
                restTimes = "0", addtime;
        public List<String> classIds = new ArrayList<>();
    }

    public static class FeeItem {
        public String name, fees;

        public FeeItem(String name, String fees) {
            this.name = name;
            this.fees = fees;
        }
    }

    /** A notice to one student's parent: type "0" a class notice, "1" a fee (game sign-up). */
    public static class Inform {
        public String id, studentId, classId = "", coachId = "", type = "0", title, content = "";
        public List<String> pictures = new ArrayList<>();
        public long addtime, classStart, classEnd;
        public boolean read;
        // fee notices only
        public String status = "", activityName = "", activityStartTime = "", address = "", orderNo = "", orderInfo = "";
        public List<FeeItem> items = new ArrayList<>();

        public double totalMoney() {
            double sum = 0;
            for (FeeItem item : items) {
                sum += Double.parseDouble(item.fees);
            }
            return Math.round(sum * 100) / 100.0;
        }
    }

    public static class StoredFile {
        public final byte[] bytes;
        public final String contentType;

        public StoredFile(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Hall> halls = new LinkedHashMap<>();
    public final Map<String, Staff> staff = new LinkedHashMap<>();
    public final Map<String, Clazz> classes = new LinkedHashMap<>();
    public final Map<String, Card> cards = new LinkedHashMap<>();
    public final Map<String, Dan> dans = new LinkedHashMap<>();
    public final Map<String, Tag> tags = new LinkedHashMap<>();
    public final Map<String, Student> students = new LinkedHashMap<>();
    public final Map<String, Inform> informs = new LinkedHashMap<>();
    /** Served by GET /<path> on any host: uploaded pictures, the apk. */
    public final Map<String, StoredFile> files = new HashMap<>();
    public final Map<String, Integer> smsCodes = new HashMap<>();
    public String version = "1.0";
    public String downUrl = "";
    private final Map<String, Integer> sequences = new HashMap<>();

    public String nextId(String kind) {
        int next = sequences.getOrDefault(kind, 0) + 1;
        sequences.put(kind, next);
        return String.valueOf(next);
    }

    /**
     * Epoch seconds, real time. Taken through java.time, which Robolectric leaves alone (it swaps
     * System.currentTimeMillis() for its own clock in the classes it loads, this one included).
     */
    public static long now() {
        return java.time.Instant.now().getEpochSecond();
    }

    public static String today() {
        return LocalDate.now(ZONE).toString();
    }

    // ---- accounts ------------------------------------------------------------------------

    public Account account(String phone) {
        return phone == null ? null : accounts.get(phone);
    }

    /** The account of a phone, made with the default password when the phone has none yet. */
    public Account ensureAccount(String phone) {
        Account account = accounts.get(phone);
        if (account == null) {
            account = new Account();
            account.phone = phone;
            account.password = DEFAULT_PASSWORD;
            accounts.put(phone, account);
        }
        return account;
    }

    public String password(String phone) {
        Account account = account(phone);
        return account == null ? null : account.password;
    }

    // ---- halls ---------------------------------------------------------------------------

    public boolean isBranch(Hall hall) {
        return hall != null && !"0".equals(hall.parentId);
    }

    /** The main hall of a hall id (itself when it is a main hall); null when unknown. */
    public String mainHallId(String hallId) {
        Hall hall = hallId == null ? null : halls.get(hallId);
        if (hall == null) {
            return null;
        }
        return isBranch(hall) ? hall.parentId : hall.id;
    }

    /** True when a and b are the same hall, or one is the main hall of the other. */
    public boolean related(String a, String b) {
        if (a == null || b == null || a.isEmpty() || b.isEmpty()) {
            return false;
        }
        if (a.equals(b)) {
            return true;
        }
        Hall ha = halls.get(a);
        Hall hb = halls.get(b);
        return (ha != null && ha.parentId.equals(b)) || (hb != null && hb.parentId.equals(a));
    }

    public List<Hall> branchesOf(String mainHallId) {
        return halls.values().stream().filter(h -> h.parentId.equals(mainHallId)).collect(Collectors.toList());
    }

    public List<Hall> mainHallsOfPhone(String phone) {
        return halls.values().stream().filter(h -> !isBranch(h) && h.phone.equals(phone)).collect(Collectors.toList());
    }

    /** Branch halls managed by a level-1 employee with this phone. */
    public List<Hall> managedBranches(String phone) {
        List<Hall> result = new ArrayList<>();
        for (Staff s : staff.values()) {
            if ("1".equals(s.level) && s.phone.equals(phone)) {
                for (Hall h : hallsOfList(s.branchHallIds)) {
                    if (!result.contains(h)) {
                        result.add(h);
                    }
                }
            }
        }
        return result;
    }

    /** The branches a phone sees as a manager: the ones it manages, and all of a main hall it runs. */
    public List<Hall> visibleBranches(String phone) {
        List<Hall> result = new ArrayList<>();
        for (Hall main : mainHallsOfPhone(phone)) {
            result.addAll(branchesOf(main.id));
        }
        for (Hall h : managedBranches(phone)) {
            if (!result.contains(h)) {
                result.add(h);
            }
        }
        return result;
    }

    public List<Hall> hallsOfList(String commaIds) {
        List<Hall> result = new ArrayList<>();
        for (String id : split(commaIds)) {
            if (halls.containsKey(id)) {
                result.add(halls.get(id));
            }
        }
        return result;
    }

    /** Name of the halls an employee works in ("、"-joined), else of its main hall. */
    public String hallNamesOf(Staff s) {
        List<Hall> list = hallsOfList(s.branchHallIds);
        if (list.isEmpty()) {
            Hall main = halls.get(s.hallId);
            return main == null ? "" : main.name;
        }
        return list.stream().map(h -> h.name).collect(Collectors.joining("、"));
    }

    // ---- staff ---------------------------------------------------------------------------

    public Staff staffByPhone(String phone, String level) {
        for (Staff s : staff.values()) {
            if (s.phone.equals(phone) && s.level.equals(level)) {
                return s;
            }
        }
        return null;
    }

    public boolean worksIn(Staff s, String branchId) {
        return split(s.branchHallIds).contains(branchId);
    }

    /** Coaches seen from a hall: all of a main hall's coaches, or those working in a branch. */
    public boolean coachInHall(Staff s, String hallId) {
        if (!"2".equals(s.level)) {
            return false;
        }
        Hall hall = halls.get(hallId);
        return isBranch(hall) ? worksIn(s, hallId) : s.hallId.equals(hallId);
    }

    /** The first level-1 employee of a branch: its manager (name, phone), or null. */
    public Staff managerOf(String branchId) {
        for (Staff s : staff.values()) {
            if ("1".equals(s.level) && worksIn(s, branchId)) {
                return s;
            }
        }
        return null;
    }

    public void addBranchTo(Staff s, String branchId) {
        List<String> ids = new ArrayList<>(split(s.branchHallIds));
        if (!ids.contains(branchId)) {
            ids.add(branchId);
        }
        s.branchHallIds = String.join(",", ids);
    }

    public void removeBranchFrom(Staff s, String branchId) {
        List<String> ids = new ArrayList<>(split(s.branchHallIds));
        ids.remove(branchId);
        s.branchHallIds = String.join(",", ids);
    }

    public String classIdsOfCoach(String coachId) {
        return classes.values().stream().filter(c -> c.coachId.equals(coachId)).map(c -> c.id)
                .collect(Collectors.joining(","));
    }

    public String staffName(String id) {
        Staff s = id == null ? null : staff.get(id);
        return s == null ? "" : s.name;
    }

    // ---- classes and students ------------------------------------------------------------

    public List<Student> studentsOf(String classId) {
        return students.values().stream().filter(s -> s.classIds.contains(classId)).collect(Collectors.toList());
    }

    public List<Student> studentsOfPhone(String phone) {
        return students.values().stream().filter(s -> s.phone.equals(phone)).collect(Collectors.toList());
    }

    /** Weekday digits of all the class's time slots, in the slots' order, each once, e.g. "6,7,2". */
    public static String classDays(Clazz c) {
        return c.timeTable.stream().flatMap(t -> split(t.classDay).stream()).distinct()
                .collect(Collectors.joining(","));
    }

    public static TimeSlot slotOfDay(Clazz c, String day) {
        for (TimeSlot t : c.timeTable) {
            if (day != null && split(t.classDay).contains(day)) {
                return t;
            }
        }
        return c.timeTable.isEmpty() ? null : c.timeTable.get(0);
    }

    public String cardTimes(String cardId) {
        Card card = cardId == null ? null : cards.get(cardId);
        return card == null ? "0" : card.classTimes;
    }

    /** Puts a student in a class; a student new to classes gets the class card's lesson count. */
    public void joinClass(Student s, Clazz c) {
        if (!s.classIds.contains(c.id)) {
            s.classIds.add(c.id);
        }
        if (parseInt(s.restTimes) == 0) {
            s.restTimes = cardTimes(c.cardId);
        }
    }

    public void deleteClass(String classId) {
        classes.remove(classId);
        for (Student s : students.values()) {
            s.classIds.remove(classId);
        }
    }

    /** Epoch seconds of today at the time of day of an epoch-seconds text. */
    public static long todayAt(String epochSeconds) {
        long secs = parseLong(epochSeconds);
        ZonedDateTime time = java.time.Instant.ofEpochSecond(secs).atZone(ZONE);
        return LocalDate.now(ZONE).atTime(time.toLocalTime()).atZone(ZONE).toEpochSecond();
    }

    // ---- notices and fees ----------------------------------------------------------------

    public Inform addInform(Student student, Clazz clazz, String coachId, String title, String content,
                            String day) {
        Inform inform = new Inform();
        inform.id = nextId("inform");
        inform.studentId = student.id;
        inform.title = title;
        inform.content = content == null ? "" : content;
        inform.addtime = now();
        if (clazz != null) {
            inform.classId = clazz.id;
            TimeSlot slot = slotOfDay(clazz, day);
            if (slot != null) {
                inform.classStart = todayAt(slot.startTime);
                inform.classEnd = todayAt(slot.endTime);
            }
        }
        inform.coachId = coachId == null ? (clazz == null ? "" : clazz.coachId) : coachId;
        informs.put(inform.id, inform);
        return inform;
    }

    /**
     * Adds an unpaid fee notice (a game sign-up waiting for payment) for a student; each item is
     * {name, fees}, fees as text such as "100.00". Returns the notice id the app asks about.
     */
    public String addFeeNotice(String studentId, String activityName, String address, String[]... items) {
        Student student = students.get(studentId);
        if (student == null) {
            throw new IllegalArgumentException("no student " + studentId);
        }
        Inform inform = addInform(student, null, "", "活动缴费通知", "请为 " + activityName + " 缴费", null);
        inform.type = "1";
        inform.status = "1";
        inform.activityName = activityName;
        inform.activityStartTime = String.valueOf(now() + 7 * 24 * 3600);
        inform.address = address;
        for (String[] item : items) {
            inform.items.add(new FeeItem(item[0], item[1]));
        }
        inform.orderNo = "VRNKQ" + inform.addtime + inform.id;
        inform.orderInfo = "out_trade_no=" + inform.orderNo + "&total_amount=" + inform.totalMoney()
                + "&subject=" + activityName;
        return inform.id;
    }

    /** Only a test marks a fee paid: no payment ever reaches this server. */
    public void markFeePaid(String informId) {
        Inform inform = informs.get(informId);
        if (inform == null || !"1".equals(inform.type)) {
            throw new IllegalArgumentException("no fee notice " + informId);
        }
        inform.status = "2";
    }

    public Inform feeByOrderNo(String orderNo) {
        for (Inform inform : informs.values()) {
            if ("1".equals(inform.type) && inform.orderNo.equals(orderNo)) {
                return inform;
            }
        }
        return null;
    }

    // ---- text helpers --------------------------------------------------------------------

    public static List<String> split(String commaList) {
        if (commaList == null || commaList.trim().isEmpty()) {
            return new ArrayList<>();
        }
        return Arrays.stream(commaList.split(",")).map(String::trim).filter(s -> !s.isEmpty())
                .collect(Collectors.toList());
    }

    public static int parseInt(String text) {
        try {
            return text == null ? 0 : (int) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLong(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whole years from a yyyy-MM-dd birthday to today; "" when there is none. */
    public static String ageOf(String birthday) {
        try {
            LocalDate born = LocalDate.parse(birthday.trim());
            return String.valueOf(java.time.Period.between(born, LocalDate.now(ZONE)).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
