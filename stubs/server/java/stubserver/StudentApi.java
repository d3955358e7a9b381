// Part of the stand-in server for the app's backend: students, source tags, notices and fees.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/** Calls about students (add, change, detail), the student library's tags, class notices and fees. */
class StudentApi extends Api {

    private static final DateTimeFormatter LIST_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(State.ZONE);

    StudentApi(State state) {
        super(state);
    }

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("addClassStudent", this::addClassStudent);
        handlers.put("parentAddOriginStudent", this::parentAddOriginStudent);
        handlers.put("updateStudentInfo", this::updateStudentInfo);
        handlers.put("getStudentDetail", this::getStudentDetail);
        handlers.put("getStudentInfo", this::getStudentInfo);
        handlers.put("completeStudentInfo", this::completeStudentInfo);
        handlers.put("updateStudentLogo", this::updateStudentLogo);
        handlers.put("getParentDetail", this::getParentDetail);
        handlers.put("getOriginTags", this::getOriginTags);
        handlers.put("addOriginTags", this::addOriginTags);
        handlers.put("updateOriginTag", this::updateOriginTag);
        handlers.put("deleteOriginTag", this::deleteOriginTag);
        handlers.put("getOriginTagsAllStudents", this::getOriginTagsAllStudents);
        handlers.put("getOriginTagStudents", this::getOriginTagStudents);
        handlers.put("sendBeforeClassInform", r -> classInform(r, "课前通知", true));
        handlers.put("sendAfterClassInform", r -> classInform(r, "课后通知", false));
        handlers.put("studentsSingIn", this::studentsSingIn);
        handlers.put("parentReadInformDetail", this::parentReadInformDetail);
        handlers.put("getFeesDetailByInformId", this::getFeesDetailByInformId);
        handlers.put("getWxPayOrderInfo", this::getWxPayOrderInfo);
    }

    // ---- students ------------------------------------------------------------------------

    /** A new student; its phone is the parent's account (default password when new). */
    private State.Student newStudent(Req r) {
        String name = r.need("name");
        String phone = r.need("phone");
        State.Clazz c = r.has("class_id") ? clazz(r.str("class_id").trim()) : null;
        String hallId = r.has("hall_id") ? hall(r.str("hall_id").trim()).id : c == null ? null : c.hallId;
        if (hallId == null) {
            throw new Refused("缺少参数：hall_id");
        }
        String tagId = r.opt("tag_id", "");
        if (!tagId.isEmpty()) {
            tag(tagId);
        }
        String dan = r.opt("dan_rank", "");
        if (!dan.isEmpty() && !state.dans.containsKey(dan)) {
            throw new Refused("带段不存在");
        }
        State.Student s = new State.Student();
        s.id = state.nextId("student");
        s.hallId = hallId;
        s.tagId = tagId;
        s.name = name;
        s.phone = phone;
        s.danRank = dan;
        s.birthday = r.opt("birthday", "");
        s.sex = r.opt("sex", "");
        s.parentName = r.opt("parent_name", "");
        s.addtime = String.valueOf(State.now());
        state.students.put(s.id, s);
        if (c != null) {
            state.joinClass(s, c);
        }
        state.ensureAccount(phone);
        return s;
    }

    JsonElement addClassStudent(Req r) {
        return idData(newStudent(r).id);
    }

    /** The same from a parent's form under a tag; data is a one-entry list. */
    JsonElement parentAddOriginStudent(Req r) {
        r.need("tag_id");
        JsonArray data = new JsonArray();
        data.add(idData(newStudent(r).id));
        return data;
    }

    /** class_id moves the student into that one class; class_times sets the lessons left. */
    JsonElement updateStudentInfo(Req r) {
        State.Student s = student(r.need("id"));
        State.Clazz c = r.has("class_id") ? clazz(r.str("class_id").trim()) : null;
        String dan = r.opt("dan_rank", s.danRank);
        if (!dan.isEmpty() && !state.dans.containsKey(dan)) {
            throw new Refused("带段不存在");
        }
        s.danRank = dan;
        s.name = r.opt("name", s.name);
        s.phone = r.opt("phone", s.phone);
        s.birthday = pick(r, "birthday", s.birthday);
        s.sex = pick(r, "sex", s.sex);
        s.parentName = pick(r, "parent_name", s.parentName);
        if (r.has("class_times")) {
            s.restTimes = String.valueOf(State.parseInt(r.str("class_times")));
        }
        if (c != null && !s.classIds.contains(c.id)) {
            s.classIds.clear();
            state.joinClass(s, c);
        }
        state.ensureAccount(s.phone);
        return idData(s.id);
    }

    private String ageOf(State.Student s) {
        return s.age.isEmpty() ? State.ageOf(s.birthday) : s.age;
    }

    /** The student in one class (its first class when class_id is empty), with its notices. */
    JsonElement getStudentDetail(Req r) {
        State.Student s = student(r.need("student_id"));
        String classId = r.opt("class_id", s.classIds.isEmpty() ? "" : s.classIds.get(0));
        State.Clazz c = state.classes.get(classId);
        State.Card card = c == null ? null : state.cards.get(c.cardId);
        State.Dan dan = state.dans.get(s.danRank);
        List<State.Inform> records = state.informs.values().stream().filter(i -> i.studentId.equals(s.id))
                .sorted(Comparator.comparingLong((State.Inform i) -> i.addtime).reversed()
                        .thenComparing(i -> -Integer.parseInt(i.id)))
                .collect(Collectors.toList());
        return obj("student_name", s.name, "age", ageOf(s), "sex", s.sex, "birthday", s.birthday,
                "parent_name", s.parentName, "phone", s.phone, "dan_name", dan == null ? "" : dan.name,
                "class_name", c == null ? "" : c.name, "class_times", card == null ? "" : card.classTimes,
                "rest_class_times", s.restTimes, "card_name", card == null ? "" : card.name, "logo_path", s.logoPath,
                "class_time_table", list(c == null ? new ArrayList<State.TimeSlot>() : byDay(c),
                        t -> obj("class_day", t.classDay, "class_start_time", t.startTime, "class_end_time", t.endTime)),
                "class_record", list(records, this::record));
    }

    /** One entry per weekday, Monday first: a timetable row shows a single day ("1".."7"). */
    private static List<State.TimeSlot> byDay(State.Clazz c) {
        List<State.TimeSlot> days = new ArrayList<>();
        for (State.TimeSlot t : c.timeTable) {
            for (String day : State.split(t.classDay)) {
                days.add(new State.TimeSlot(day, t.startTime, t.endTime));
            }
        }
        days.sort(Comparator.comparing((State.TimeSlot t) -> t.classDay));
        return days;
    }

    private JsonObject record(State.Inform i) {
        JsonObject inform = obj("is_read", i.read ? "1" : "0", "title", i.title, "inform_type", i.type,
                "content", i.content, "picture", list(i.pictures, Api::json));
        if ("1".equals(i.type)) {
            inform.add("activity", obj("activity_name", i.activityName));
        }
        return obj("id", i.id, "status", i.status, "addtime", LIST_TIME.format(Instant.ofEpochSecond(i.addtime)),
                "inform", inform);
    }

    JsonElement getStudentInfo(Req r) {
        State.Student s = student(r.need("student_id"));
        return obj("name", s.name, "age", ageOf(s), "sex", s.sex, "logo_path", s.logoPath, "birthday", s.birthday,
                "identity_id", s.identityId, "height", s.height, "weight", s.weight);
    }

    JsonElement completeStudentInfo(Req r) {
        State.Student s = student(r.need("id"));
        s.name = r.opt("name", s.name);
        s.age = pick(r, "age", s.age);
        s.sex = pick(r, "sex", s.sex);
        s.logoPath = pick(r, "logo_path", s.logoPath);
        s.identityId = pick(r, "identity_id", s.identityId);
        s.birthday = pick(r, "birthday", s.birthday);
        s.height = pick(r, "height", s.height);
        s.weight = pick(r, "weight", s.weight);
        s.isComplete = "1";
        return null;
    }

    JsonElement updateStudentLogo(Req r) {
        State.Student s = student(r.need("student_id"));
        s.logoPath = r.need("logo_path");
        return null;
    }

    JsonElement getParentDetail(Req r) {
        State.Student s = student(r.need("student_id"));
        State.Hall hall = state.halls.get(r.opt("hall_id", s.hallId));
        return obj("name", s.name, "hall_name", hall == null ? "" : hall.name,
                "address", hall == null ? "" : hall.province + hall.city + hall.area + hall.address);
    }

    // ---- source tags (生源库) -------------------------------------------------------------

    private List<State.Tag> tagsOf(String hallId) {
        return state.tags.values().stream().filter(t -> state.related(t.hallId, hallId)).collect(Collectors.toList());
    }

    JsonElement getOriginTags(Req r) {
        return list(tagsOf(hall(r.need("hall_id")).id),
                t -> obj("id", t.id, "name", t.name, "hall_id", t.hallId, "addtime", t.addtime));
    }

    JsonElement addOriginTags(Req r) {
        String name = r.need("name");
        String hallId = hall(r.need("hall_id")).id;
        if (tagsOf(hallId).stream().anyMatch(t -> t.name.equals(name))) {
            throw new Refused("该标签已存在");
        }
        State.Tag t = new State.Tag();
        t.id = state.nextId("tag");
        t.hallId = hallId;
        t.name = name;
        t.addtime = String.valueOf(State.now());
        state.tags.put(t.id, t);
        return idData(t.id);
    }

    JsonElement updateOriginTag(Req r) {
        tag(r.need("tag_id")).name = r.need("name");
        return null;
    }

    /** Removes a tag; its students stay, without a tag. */
    JsonElement deleteOriginTag(Req r) {
        State.Tag t = tag(r.need("tag_id"));
        if (r.has("hall_id") && !state.related(t.hallId, r.str("hall_id").trim())) {
            throw new Refused("标签不属于该道馆");
        }
        state.tags.remove(t.id);
        state.students.values().stream().filter(s -> s.tagId.equals(t.id)).forEach(s -> s.tagId = "");
        return null;
    }

    private List<State.Student> studentsOfTag(String tagId) {
        return state.students.values().stream().filter(s -> s.tagId.equals(tagId)).collect(Collectors.toList());
    }

    /** A student as the student library lists it; is_class "1" when it is in a class. */
    private JsonObject libraryStudent(State.Student s) {
        return obj("id", s.id, "name", s.name, "age", ageOf(s), "sex", s.sex,
                "card_id", s.classIds.isEmpty() ? "" : state.classes.get(s.classIds.get(0)).cardId,
                "dan_rank", s.danRank, "hall_id", s.hallId, "identity_id", s.identityId,
                "is_class", s.classIds.isEmpty() ? "0" : "1", "logo_path", s.logoPath,
                "parent_name", s.parentName, "phone", s.phone, "tag_id", s.tagId);
    }

    JsonElement getOriginTagsAllStudents(Req r) {
        return list(tagsOf(hall(r.need("hall_id")).id), t -> obj("id", t.id, "name", t.name, "hall_id", t.hallId,
                "addtime", t.addtime, "is_activity", "0", "student", list(studentsOfTag(t.id), this::libraryStudent)));
    }

    /**
     * The students of one tag (hall_id, when sent, must be the tag's hall or related to it);
     * account is the parent's login phone.
     */
    JsonElement getOriginTagStudents(Req r) {
        State.Tag t = tag(r.need("tag_id"));
        if (r.has("hall_id") && !state.related(t.hallId, r.str("hall_id").trim())) {
            throw new Refused("标签不属于该道馆");
        }
        return list(studentsOfTag(t.id), s -> {
            JsonObject o = libraryStudent(s);
            o.addProperty("account", s.phone);
            return o;
        });
    }

    // ---- class notices -------------------------------------------------------------------

    /** A notice to the parent of every student of the class. */
    private JsonElement classInform(Req r, String title, boolean before) {
        State.Clazz c = clazz(r.need("class_id"));
        String content = r.need("content");
        for (State.Student s : state.studentsOf(c.id)) {
            state.addInform(s, c, r.opt("coach_id", null), title, content, null);
        }
        if (before && !c.beforeInformDates.contains(State.today())) {
            c.beforeInformDates.add(State.today());
        }
        return null;
    }

    /**
     * Sign-in of the ticked students: each gets a notice (with the photo when one was uploaded)
     * and uses one lesson; the class uses one lesson. This answer is the whole body, not wrapped
     * under the key: {"ret":"SUCCESS"|"FAIL","data":{"error_msg"}}.
     */
    JsonElement studentsSingIn(Req r) {
        State.Clazz c = r.has("class_id") ? state.classes.get(r.str("class_id").trim()) : null;
        if (c == null) {
            return signInAnswer("FAIL", r.has("class_id") ? "班级不存在" : "缺少参数：class_id");
        }
        List<State.Student> present = new ArrayList<>();
        for (String id : r.ids("student_id")) {
            State.Student s = state.students.get(id);
            if (s == null || !s.classIds.contains(c.id)) {
                return signInAnswer("FAIL", "学员不在此班级：" + id);
            }
            present.add(s);
        }
        if (present.isEmpty()) {
            return signInAnswer("FAIL", "请至少选择一名学员");
        }
        String picture = r.opt("picture", "");
        for (State.Student s : present) {
            State.Inform inform = state.addInform(s, c, r.opt("coach_id", null), "上课签到通知",
                    r.opt("content", ""), r.opt("class_day", null));
            if (!picture.isEmpty()) {
                inform.pictures.add(picture.startsWith("http") ? picture : State.IMAGE_BASE + picture);
            }
            s.restTimes = String.valueOf(Math.max(0, State.parseInt(s.restTimes) - 1));
        }
        c.restClass = Math.max(0, c.restClass - 1);
        return signInAnswer("SUCCESS", "");
    }

    private static JsonObject signInAnswer(String ret, String errorMessage) {
        return obj("ret", ret, "data", obj("error_msg", errorMessage));
    }

    /** One notice, marked read by this call. Times are epoch seconds as text. */
    JsonElement parentReadInformDetail(Req r) {
        State.Inform i = state.informs.get(r.need("id"));
        if (i == null) {
            throw new Refused("通知不存在");
        }
        i.read = true;
        State.Clazz c = state.classes.get(i.classId);
        State.Student s = state.students.get(i.studentId);
        State.Hall hall = state.halls.get(c != null ? c.hallId : s == null ? "" : s.hallId);
        return obj("title", i.title, "addtime", String.valueOf(i.addtime), "content", i.content,
                "class_start_time", String.valueOf(i.classStart), "class_end_time", String.valueOf(i.classEnd),
                "coach_name", state.staffName(i.coachId), "hall_name", hall == null ? "" : hall.name,
                "picture", list(i.pictures, Api::json));
    }

    // ---- fees ----------------------------------------------------------------------------

    private State.Inform fee(String id) {
        State.Inform i = state.informs.get(id);
        if (i == null || !"1".equals(i.type)) {
            throw new Refused("没有订单信息");
        }
        return i;
    }

    /** status "1" waiting for payment, "2" paid (only a test marks it so). */
    JsonElement getFeesDetailByInformId(Req r) {
        State.Inform i = fee(r.need("id"));
        State.Student s = state.students.get(i.studentId);
        return obj("id", i.id, "activity_name", i.activityName, "activity_start_time", i.activityStartTime,
                "detailed_address", i.address, "order_info", i.orderInfo, "order_no", i.orderNo, "status", i.status,
                "student_name", s == null ? "" : s.name, "total_money", i.totalMoney(),
                "list", list(i.items, item -> obj("activity_item_name", item.name, "fees", item.fees)));
    }

    /** A WeChat prepay order for an unpaid fee; nothing is paid by this. */
    JsonElement getWxPayOrderInfo(Req r) {
        State.Inform i = state.feeByOrderNo(r.need("order_no"));
        if (i == null) {
            throw new Refused("订单不存在");
        }
        if (!"1".equals(i.status)) {
            throw new Refused("订单已支付");
        }
        double money;
        try {
            money = Double.parseDouble(r.need("total_money"));
        } catch (NumberFormatException e) {
            throw new Refused("金额有误");
        }
        if (Math.abs(money - i.totalMoney()) > 0.005) {
            throw new Refused("金额有误");
        }
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // The appid and partnerid are fixed values, and the sign is made from the nonce and the
        // order number's hashCode, whereas WeChat Pay's APP payment signs the sorted fields with
        // the merchant's API key; so WeChat would accept no payment from this answer, and a test
        // can only check the fields the app reads from it.
        return obj("appid", "wx0000000000000000", "partnerid", "1900000000",
                "prepayid", "wx" + i.orderNo + nonce.substring(0, 8), "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", (int) State.now(),
                "sign", nonce.substring(0, 16).toUpperCase() + i.orderNo.hashCode());
    }
}
