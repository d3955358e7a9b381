// Part of the stand-in server for the app's backend: classes, their students, cards and belts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Calls about classes (create, change, list by hall/coach/day/phone), class members, cards, belts. */
class ClassApi extends Api {

    ClassApi(State state) {
        super(state);
    }

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("addClass", this::addClass);
        handlers.put("updateClass", this::updateClass);
        handlers.put("deleteClass", this::deleteClass);
        handlers.put("getClass", this::getClass);
        handlers.put("getAllBranchClasses", this::getAllBranchClasses);
        handlers.put("getClassStudents", this::getClassStudents);
        handlers.put("getCoachDayClass", this::getCoachDayClass);
        handlers.put("getClassAllStudentsNew", this::getClassAllStudentsNew);
        handlers.put("getClassAllStudents", this::getClassAllStudents);
        handlers.put("searchStudents", this::searchStudents);
        handlers.put("addClassOriginStudent", this::addClassOriginStudent);
        handlers.put("addClassNewStudent", this::addClassNewStudent);
        handlers.put("deleteClassStudent", this::deleteClassStudent);
        handlers.put("addClassCard", this::addClassCard);
        handlers.put("getClassCard", this::getClassCard);
        handlers.put("getAllTaekwondoDan", this::getAllTaekwondoDan);
    }

    // ---- shapes --------------------------------------------------------------------------

    private static String firstStart(State.Clazz c) {
        return c.timeTable.isEmpty() ? "" : c.timeTable.get(0).startTime;
    }

    private static String firstEnd(State.Clazz c) {
        return c.timeTable.isEmpty() ? "" : c.timeTable.get(0).endTime;
    }

    /** Lessons a student of the class gets: the card's count, else the class total. */
    private String totalOf(State.Clazz c) {
        return c.cardId.isEmpty() || !state.cards.containsKey(c.cardId) ? String.valueOf(c.totalClass)
                : state.cardTimes(c.cardId);
    }

    /** A class as getClassAllStudentsNew lists it. */
    private JsonObject classOfTree(State.Clazz c) {
        return obj("id", c.id, "name", c.name, "hall_id", c.hallId, "coach_id", c.coachId,
                "coach_name", state.staffName(c.coachId), "card_id", c.cardId, "class_day", State.classDays(c),
                "class_start_time", firstStart(c), "class_end_time", firstEnd(c),
                "rest_class", String.valueOf(c.restClass), "total_class", String.valueOf(c.totalClass),
                "class_students_num", String.valueOf(state.studentsOf(c.id).size()));
    }

    /** A class with its (matching) students, as getClassAllStudents and searchStudents list it. */
    private JsonObject classWithStudents(State.Clazz c, List<State.Student> members) {
        return obj("id", c.id, "name", c.name, "coach_name", state.staffName(c.coachId),
                "class_day", State.classDays(c), "class_start_time", firstStart(c), "class_end_time", firstEnd(c),
                "class_students_num", String.valueOf(state.studentsOf(c.id).size()),
                "rest_class", String.valueOf(c.restClass), "total_class", String.valueOf(c.totalClass),
                "search_students", list(members, s -> obj("id", s.id, "name", s.name, "logo_path", s.logoPath)));
    }

    private List<State.TimeSlot> timeTable(Req r) {
        List<State.TimeSlot> slots = new ArrayList<>();
        for (JsonElement e : r.array("class_time_table")) {
            Req slot = new Req(e.isJsonObject() ? e.getAsJsonObject() : null);
            slots.add(new State.TimeSlot(slot.need("class_day"), slot.need("class_start_time"),
                    slot.need("class_end_time")));
        }
        return slots;
    }

    private List<State.Student> students(List<String> ids) {
        List<State.Student> list = new ArrayList<>();
        for (String id : ids) {
            list.add(student(id));
        }
        return list;
    }

    // ---- classes -------------------------------------------------------------------------

    JsonElement addClass(Req r) {
        String name = r.need("name");
        State.Hall hall = hall(r.need("hall_id"));
        List<State.TimeSlot> slots = timeTable(r);
        if (slots.isEmpty()) {
            throw new Refused("课表不能为空");
        }
        String coachId = r.opt("coach_id", "0");
        if (!coachId.equals("0")) {
            coach(coachId);
        }
        String cardId = cardId(r, "");
        List<State.Student> members = students(r.ids("student_id"));
        State.Clazz c = new State.Clazz();
        c.id = state.nextId("class");
        c.hallId = hall.id;
        c.name = name;
        c.coachId = coachId;
        c.cardId = cardId;
        c.timeTable = slots;
        c.totalClass = State.parseInt(r.str("total_class"));
        if (c.totalClass == 0) {
            c.totalClass = State.parseInt(state.cardTimes(cardId));
        }
        c.restClass = c.totalClass;
        state.classes.put(c.id, c);
        members.forEach(s -> state.joinClass(s, c));
        return idData(c.id);
    }

    /** The request's card_id, else the fallback; refused when it names no card. */
    private String cardId(Req r, String fallback) {
        String cardId = r.opt("card_id", fallback);
        if (!cardId.isEmpty() && !state.cards.containsKey(cardId)) {
            throw new Refused("卡类型不存在");
        }
        return cardId;
    }

    JsonElement updateClass(Req r) {
        State.Clazz c = clazz(r.need("class_id"));
        String coachId = r.opt("coach_id", c.coachId);
        if (!coachId.equals("0")) {
            coach(coachId);
        }
        List<State.Student> members = students(r.ids("student_id"));
        List<State.TimeSlot> slots = timeTable(r);
        c.cardId = cardId(r, c.cardId);
        c.name = r.opt("name", c.name);
        c.coachId = coachId;
        if (r.has("rest_class")) {
            c.restClass = State.parseInt(r.str("rest_class"));
        }
        if (!slots.isEmpty()) {
            c.timeTable = slots;
        }
        members.forEach(s -> state.joinClass(s, c));
        return idData(c.id);
    }

    JsonElement deleteClass(Req r) {
        state.deleteClass(clazz(r.need("class_id")).id);
        return null;
    }

    JsonElement getClass(Req r) {
        State.Clazz c = clazz(r.need("class_id"));
        return obj("class_time_table", list(c.timeTable, t -> obj("class_day", t.classDay,
                "class_start_time", t.startTime, "class_end_time", t.endTime)));
    }

    JsonElement getAllBranchClasses(Req r) {
        String branchId = hall(r.need("branch_hall_id")).id;
        return list(state.classes.values().stream().filter(c -> state.related(c.hallId, branchId))
                        .collect(Collectors.toList()),
                c -> obj("id", c.id, "name", c.name, "coach_id", c.coachId, "class_day", State.classDays(c),
                        "class_start_time", firstStart(c), "class_end_time", firstEnd(c),
                        "class_size", String.valueOf(state.studentsOf(c.id).size())));
    }

    JsonElement getClassStudents(Req r) {
        State.Clazz c = clazz(r.need("class_id"));
        return list(state.studentsOf(c.id), s -> obj("student_id", s.id, "class_id", c.id,
                "student_name", s.name, "logo_path", s.logoPath, "total_times", s.restTimes,
                "total_class", totalOf(c)));
    }

    /**
     * The coach's classes on a weekday ("1".."7" as the app sends it). class_status is 1 until the
     * before-class notice went out today, then 2 (time for the after-class notice).
     */
    JsonElement getCoachDayClass(Req r) {
        String coachId = coach(r.need("coach_id")).id;
        String day = r.need("class_day");
        String hallId = r.opt("hall_id", null);
        JsonArray rows = new JsonArray();
        for (State.Clazz c : state.classes.values()) {
            if (!c.coachId.equals(coachId) || !State.split(State.classDays(c)).contains(day)
                    || (hallId != null && !state.related(c.hallId, hallId))) {
                continue;
            }
            State.TimeSlot slot = State.slotOfDay(c, day);
            int status = c.beforeInformDates.contains(State.today()) ? 2 : 1;
            rows.add(obj("id", c.id, "name", c.name, "class_start_time", slot.startTime,
                    "class_end_time", slot.endTime, "rest_class", String.valueOf(c.restClass),
                    "total_class", String.valueOf(c.totalClass),
                    "class_student_num", state.studentsOf(c.id).size(), "class_status", status));
        }
        return rows;
    }

    /**
     * The halls a phone sees with their classes. level "1": a branch manager (or the main manager)
     * sees every class of its branches; level "2" or "3": a coach sees its own classes per branch.
     */
    JsonElement getClassAllStudentsNew(Req r) {
        String phone = r.need("phone");
        String level = r.need("level");
        JsonArray groups = new JsonArray();
        if (level.equals("1")) {
            for (State.Hall h : state.visibleBranches(phone)) {
                groups.add(obj("name", h.name, "classes", list(state.classes.values().stream()
                        .filter(c -> c.hallId.equals(h.id)).collect(Collectors.toList()), this::classOfTree)));
            }
        } else if (level.equals("2") || level.equals("3")) {
            State.Staff coach = state.staffByPhone(phone, "2");
            if (coach != null) {
                for (State.Hall h : state.hallsOfList(coach.branchHallIds)) {
                    groups.add(obj("name", h.name, "classes", list(state.classes.values().stream()
                            .filter(c -> c.hallId.equals(h.id) && c.coachId.equals(coach.id))
                            .collect(Collectors.toList()), this::classOfTree)));
                }
            }
        } else {
            throw new Refused("参数有误：level");
        }
        return groups;
    }

    /** Classes of a hall (of one coach when coach_id is given), each with all its students. */
    JsonElement getClassAllStudents(Req r) {
        String hallId = hall(r.need("hall_id")).id;
        String coachId = r.opt("coach_id", null);
        return list(state.classes.values().stream()
                        .filter(c -> state.related(c.hallId, hallId) && (coachId == null || c.coachId.equals(coachId)))
                        .collect(Collectors.toList()),
                c -> classWithStudents(c, state.studentsOf(c.id)));
    }

    /** Classes of a hall that have students whose name contains the text, with those students. */
    JsonElement searchStudents(Req r) {
        String hallId = hall(r.need("hall_id")).id;
        String name = r.opt("name", "");
        JsonArray rows = new JsonArray();
        for (State.Clazz c : state.classes.values()) {
            if (!state.related(c.hallId, hallId)) {
                continue;
            }
            List<State.Student> found = state.studentsOf(c.id).stream().filter(s -> s.name.contains(name))
                    .collect(Collectors.toList());
            if (!found.isEmpty()) {
                rows.add(classWithStudents(c, found));
            }
        }
        return rows;
    }

    private JsonElement join(Req r, String classKey) {
        State.Clazz c = clazz(r.need(classKey));
        List<State.Student> members = students(r.ids("student_id"));
        if (members.isEmpty()) {
            throw new Refused("请选择学员");
        }
        members.forEach(s -> state.joinClass(s, c));
        return null;
    }

    /** Students from the student library into a class. */
    JsonElement addClassOriginStudent(Req r) {
        return join(r, "class_id");
    }

    /** Students of other classes into one more class (they stay in their own). */
    JsonElement addClassNewStudent(Req r) {
        return join(r, "new_class_id");
    }

    JsonElement deleteClassStudent(Req r) {
        State.Clazz c = clazz(r.need("class_id"));
        State.Student s = student(r.need("student_id"));
        if (!s.classIds.remove(c.id)) {
            throw new Refused("该学员不在此班级");
        }
        return null;
    }

    // ---- cards and belts -----------------------------------------------------------------

    JsonElement addClassCard(Req r) {
        String name = r.need("name");
        State.Hall hall = hall(r.need("hall_id"));
        int times = State.parseInt(r.need("class_times"));
        if (times <= 0) {
            throw new Refused("课时数有误");
        }
        State.Card card = new State.Card();
        card.id = state.nextId("card");
        card.hallId = hall.id;
        card.name = name;
        card.classTimes = String.valueOf(times);
        state.cards.put(card.id, card);
        return idData(card.id);
    }

    JsonElement getClassCard(Req r) {
        String hallId = hall(r.need("hall_id")).id;
        return list(state.cards.values().stream().filter(c -> state.related(c.hallId, hallId))
                        .collect(Collectors.toList()),
                c -> obj("id", c.id, "name", c.name, "class_times", c.classTimes));
    }

    JsonElement getAllTaekwondoDan(Req r) {
        return list(state.dans.values(), d -> obj("id", d.id, "name", d.name));
    }
}
