// Part of the stand-in server for the app's backend: halls, branch halls, employees and coaches.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Calls of the main-hall and branch screens that change halls, employees and coaches. */
class HallApi extends Api {

    HallApi(State state) {
        super(state);
    }

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("getAllBranchHall", this::getAllBranchHall);
        handlers.put("addHallBranch", this::addHallBranch);
        handlers.put("updateBranchHall", this::updateBranchHall);
        handlers.put("deleteBranchHall", this::deleteBranchHall);
        handlers.put("updateHallInfo", this::updateHallInfo);
        handlers.put("getHallAllEmployees", this::getHallAllEmployees);
        handlers.put("addEmployees", this::addEmployees);
        handlers.put("updateEmployees", this::updateEmployees);
        handlers.put("deleteEmployees", this::deleteEmployees);
        handlers.put("getAllBranchLeader", this::getAllBranchLeader);
        handlers.put("getAllBranchCoach", this::getAllBranchCoach);
        handlers.put("getHallAllCoach", this::getHallAllCoach);
        handlers.put("addBranchHallCoach", this::addBranchHallCoach);
        handlers.put("updateBranchHallCoach", this::updateBranchHallCoach);
        handlers.put("deleteBranchHallCoach", this::deleteBranchHallCoach);
        handlers.put("getCoachBranchHall", this::getCoachBranchHall);
        handlers.put("getCoachInfo", this::getCoachInfo);
        handlers.put("updateCoach", this::updateCoach);
    }

    /** The main hall of a requested hall id; refused when the id is missing or unknown. */
    private String mainOf(Req r, String key) {
        String main = state.mainHallId(r.need(key));
        if (main == null) {
            throw new Refused("道馆不存在");
        }
        return main;
    }

    /** Ids of existing halls among a comma list, comma-joined again. */
    private String existingHalls(String commaIds) {
        return state.hallsOfList(commaIds).stream().map(h -> h.id).collect(Collectors.joining(","));
    }

    private void refuseTakenPhone(String phone, String level, State.Staff self) {
        State.Staff other = state.staffByPhone(phone, level);
        if (other != null && other != self) {
            throw new Refused("该手机号已被其他员工使用");
        }
    }

    // ---- halls ---------------------------------------------------------------------------

    JsonElement getAllBranchHall(Req r) {
        return list(state.branchesOf(mainOf(r, "hall_id")), h -> {
            State.Staff manager = state.managerOf(h.id);
            return obj("id", h.id, "name", h.name, "manager_name", manager == null ? "" : manager.name,
                    "phone", manager == null ? "" : manager.phone, "description", h.description,
                    "province", h.province, "city", h.city, "area", h.area, "address", h.address);
        });
    }

    /** A new branch of the main hall; the curator and the coaches are put to work in it. */
    JsonElement addHallBranch(Req r) {
        String main = mainOf(r, "hall_id");
        String name = r.need("name");
        State.Staff curator = null;
        if (r.has("curator_id")) {
            curator = staff(r.str("curator_id").trim());
        }
        List<String> coachIds = r.ids("coach_id");
        for (String id : coachIds) {
            coach(id);
        }
        State.Hall hall = new State.Hall();
        hall.id = state.nextId("hall");
        hall.parentId = main;
        hall.name = name;
        hall.createTime = r.opt("create_time", String.valueOf(State.now()));
        hall.province = r.opt("province", "");
        hall.city = r.opt("city", "");
        hall.area = r.opt("area", "");
        hall.address = r.opt("address", "");
        state.halls.put(hall.id, hall);
        if (curator != null) {
            state.addBranchTo(curator, hall.id);
        }
        for (String id : coachIds) {
            state.addBranchTo(state.staff.get(id), hall.id);
        }
        return idData(hall.id);
    }

    JsonElement updateBranchHall(Req r) {
        State.Hall hall = hall(r.need("hall_id"));
        hall.name = r.opt("name", hall.name);
        hall.description = pick(r, "description", hall.description);
        hall.province = pick(r, "province", hall.province);
        hall.city = pick(r, "city", hall.city);
        hall.area = pick(r, "area", hall.area);
        hall.address = pick(r, "address", hall.address);
        return null;
    }

    /** Removes a branch and its classes; what else was kept under it moves to the main hall. */
    JsonElement deleteBranchHall(Req r) {
        State.Hall hall = hall(r.need("id"));
        if (!state.isBranch(hall)) {
            throw new Refused("总馆不能删除");
        }
        for (State.Clazz c : state.classes.values().toArray(new State.Clazz[0])) {
            if (c.hallId.equals(hall.id)) {
                state.deleteClass(c.id);
            }
        }
        state.staff.values().forEach(s -> state.removeBranchFrom(s, hall.id));
        state.students.values().stream().filter(s -> s.hallId.equals(hall.id)).forEach(s -> s.hallId = hall.parentId);
        state.tags.values().stream().filter(t -> t.hallId.equals(hall.id)).forEach(t -> t.hallId = hall.parentId);
        state.cards.values().stream().filter(c -> c.hallId.equals(hall.id)).forEach(c -> c.hallId = hall.parentId);
        state.halls.remove(hall.id);
        return null;
    }

    JsonElement updateHallInfo(Req r) {
        State.Hall hall = hall(r.need("id"));
        hall.name = r.opt("name", hall.name);
        hall.logoPath = pick(r, "logo_path", hall.logoPath);
        hall.managerName = pick(r, "manager_name", hall.managerName);
        hall.province = pick(r, "province", hall.province);
        hall.city = pick(r, "city", hall.city);
        hall.area = pick(r, "area", hall.area);
        hall.address = pick(r, "address", hall.address);
        hall.description = pick(r, "description", hall.description);
        return null;
    }

    // ---- employees -----------------------------------------------------------------------

    private JsonObject employee(State.Staff s) {
        return obj("id", s.id, "name", s.name, "age", s.age, "sex", s.sex, "level", s.level, "phone", s.phone,
                "hall_id", s.hallId, "branch_hall_id", s.branchHallIds, "description", s.description,
                "create_time", s.createTime, "logo_path", s.logoPath, "is_complete", "1");
    }

    /** Groups {type, data}: 馆长 (level 1) then 教练 (level 2); empty groups are left out. */
    JsonElement getHallAllEmployees(Req r) {
        String main = mainOf(r, "hall_id");
        JsonArray groups = new JsonArray();
        String[][] levels = {{"1", "馆长"}, {"2", "教练"}};
        for (String[] level : levels) {
            List<State.Staff> members = state.staff.values().stream()
                    .filter(s -> s.hallId.equals(main) && s.level.equals(level[0])).collect(Collectors.toList());
            if (!members.isEmpty()) {
                groups.add(obj("type", level[1], "data", list(members, s -> {
                    JsonObject o = employee(s);
                    o.addProperty("hall_name", state.hallNamesOf(s));
                    return o;
                })));
            }
        }
        return groups;
    }

    /** A branch manager (level "1") or coach (level "2"), with an account for the phone. */
    JsonElement addEmployees(Req r) {
        String main = mainOf(r, "hall_id");
        String name = r.need("name");
        String phone = r.need("phone");
        String level = r.need("level");
        if (!level.equals("1") && !level.equals("2")) {
            throw new Refused("职位有误");
        }
        refuseTakenPhone(phone, level, null);
        State.Staff s = new State.Staff();
        s.id = state.nextId("staff");
        s.hallId = main;
        s.name = name;
        s.phone = phone;
        s.level = level;
        s.age = r.opt("age", "");
        s.sex = r.opt("sex", "");
        s.description = r.opt("description", "");
        s.branchHallIds = existingHalls(r.str("branch_hall_id"));
        s.createTime = String.valueOf(State.now());
        state.staff.put(s.id, s);
        state.ensureAccount(phone);
        return null;
    }

    JsonElement updateEmployees(Req r) {
        State.Staff s = staff(r.need("id"));
        String level = r.opt("level", s.level);
        if (!level.equals("1") && !level.equals("2")) {
            throw new Refused("职位有误");
        }
        String phone = r.opt("phone", s.phone);
        refuseTakenPhone(phone, level, s);
        if (!level.equals(s.level) && "2".equals(s.level)) {
            state.classes.values().stream().filter(c -> c.coachId.equals(s.id)).forEach(c -> c.coachId = "0");
        }
        s.level = level;
        s.phone = phone;
        s.name = r.opt("name", s.name);
        s.age = pick(r, "age", s.age);
        s.sex = pick(r, "sex", s.sex);
        s.description = pick(r, "description", s.description);
        if (r.str("branch_hall_id") != null) {
            s.branchHallIds = existingHalls(r.str("branch_hall_id"));
        }
        state.ensureAccount(phone);
        return null;
    }

    JsonElement deleteEmployees(Req r) {
        State.Staff s = staff(r.need("id"));
        state.staff.remove(s.id);
        state.classes.values().stream().filter(c -> c.coachId.equals(s.id)).forEach(c -> c.coachId = "0");
        return null;
    }

    JsonElement getAllBranchLeader(Req r) {
        String main = mainOf(r, "hall_id");
        return list(state.staff.values().stream().filter(s -> s.hallId.equals(main) && "1".equals(s.level))
                        .collect(Collectors.toList()),
                s -> obj("id", s.id, "name", s.name, "phone", s.phone, "create_time", s.createTime,
                        "logo_path", s.logoPath));
    }

    // ---- coaches -------------------------------------------------------------------------

    JsonElement getAllBranchCoach(Req r) {
        String hallId = hall(r.need("hall_id")).id;
        return list(state.staff.values().stream().filter(s -> state.coachInHall(s, hallId))
                        .collect(Collectors.toList()),
                s -> obj("id", s.id, "name", s.name, "phone", s.phone, "create_time", s.createTime,
                        "hall_name", state.hallNamesOf(s), "logo_path", s.logoPath));
    }

    /** The branches the phone manages (all of its main hall's for a main manager), with their coaches. */
    JsonElement getHallAllCoach(Req r) {
        String phone = r.need("phone");
        account(phone);
        return list(state.visibleBranches(phone), h -> obj("id", h.id, "name", h.name, "coaches",
                list(state.staff.values().stream().filter(s -> "2".equals(s.level) && state.worksIn(s, h.id))
                        .collect(Collectors.toList()), s -> {
                    JsonObject o = employee(s);
                    o.addProperty("class_ids", state.classIdsOfCoach(s.id));
                    return o;
                })));
    }

    /** class_id: the coach's classes ("-1" or empty for none); other classes of the coach are freed. */
    private void setCoachClasses(State.Staff coach, String classIds) {
        List<String> ids = State.split(classIds);
        ids.remove("-1");
        for (String id : ids) {
            clazz(id);
        }
        for (State.Clazz c : state.classes.values()) {
            if (ids.contains(c.id)) {
                c.coachId = coach.id;
            } else if (c.coachId.equals(coach.id)) {
                c.coachId = "0";
            }
        }
    }

    JsonElement addBranchHallCoach(Req r) {
        String branchIds = existingHalls(r.str("branch_hall_id"));
        String main = r.has("hall_id") ? state.mainHallId(r.str("hall_id").trim())
                : state.mainHallId(State.split(branchIds).stream().findFirst().orElse(null));
        if (main == null) {
            throw new Refused(r.has("hall_id") ? "道馆不存在" : "缺少参数：hall_id");
        }
        String name = r.need("name");
        String phone = r.need("phone");
        refuseTakenPhone(phone, "2", null);
        State.Staff s = new State.Staff();
        s.id = state.nextId("staff");
        s.level = "2";
        s.hallId = main;
        s.branchHallIds = branchIds;
        s.name = name;
        s.phone = phone;
        s.age = r.opt("age", "");
        s.sex = r.opt("sex", "");
        s.createTime = r.opt("create_time", String.valueOf(State.now()));
        if (r.has("class_id")) {
            setCoachClasses(s, r.str("class_id"));
        }
        state.staff.put(s.id, s);
        state.ensureAccount(phone);
        return idData(s.id);
    }

    JsonElement updateBranchHallCoach(Req r) {
        State.Staff s = coach(r.need("id"));
        String phone = r.opt("phone", s.phone);
        refuseTakenPhone(phone, "2", s);
        if (r.has("class_id")) {
            setCoachClasses(s, r.str("class_id"));
        }
        s.phone = phone;
        s.name = r.opt("name", s.name);
        s.age = pick(r, "age", s.age);
        s.sex = pick(r, "sex", s.sex);
        s.createTime = r.opt("create_time", s.createTime);
        if (r.str("branch_hall_id") != null) {
            s.branchHallIds = existingHalls(r.str("branch_hall_id"));
        }
        state.ensureAccount(phone);
        return idData(s.id);
    }

    /** Takes a coach out of one branch; its classes there lose their coach. */
    JsonElement deleteBranchHallCoach(Req r) {
        State.Staff s = coach(r.need("id"));
        String branchId = r.need("branch_hall_id");
        if (!state.worksIn(s, branchId)) {
            throw new Refused("该教练不在此道馆");
        }
        state.removeBranchFrom(s, branchId);
        state.classes.values().stream().filter(c -> c.hallId.equals(branchId) && c.coachId.equals(s.id))
                .forEach(c -> c.coachId = "0");
        return null;
    }

    JsonElement getCoachBranchHall(Req r) {
        return list(state.hallsOfList(r.need("branch_hall_id")), h -> obj("id", h.id, "name", h.name));
    }

    JsonElement getCoachInfo(Req r) {
        State.Staff s = coach(r.need("coach_id"));
        List<State.Hall> branches = state.hallsOfList(s.branchHallIds);
        State.Hall hall = branches.isEmpty() ? state.halls.get(s.hallId) : branches.get(0);
        return obj("name", s.name, "hall_name", hall == null ? "" : hall.name,
                "hall_address", hall == null ? "" : hall.province + hall.city + hall.area + hall.address,
                "logo_path", s.logoPath);
    }

    JsonElement updateCoach(Req r) {
        State.Staff s = coach(r.need("id"));
        s.name = r.opt("name", s.name);
        s.logoPath = pick(r, "logo_path", s.logoPath);
        return null;
    }
}
