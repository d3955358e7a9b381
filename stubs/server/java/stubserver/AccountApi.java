// Part of the stand-in server for the app's backend: accounts, login, register, version, pictures.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.List;
import java.util.Map;

/** Calls of the login area: userLogin, hallRegister, passwords, phone, version, uploadPicture, tokens. */
class AccountApi extends Api {

    AccountApi(State state) {
        super(state);
    }

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("userLogin", this::userLogin);
        handlers.put("hallRegister", this::hallRegister);
        handlers.put("findPassword", this::findPassword);
        handlers.put("updatePassword", this::updatePassword);
        handlers.put("changePhone", this::changePhone);
        handlers.put("getVersion", this::getVersion);
        handlers.put("uploadPicture", this::uploadPicture);
        handlers.put("addUserDeviceTokens", this::addUserDeviceTokens);
    }

    /** Answers every role the phone has; a role it lacks is left out. */
    JsonElement userLogin(Req r) {
        String phone = r.need("phone");
        State.Account account = account(phone);
        if (!account.password.equals(r.opt("password", ""))) {
            throw new Refused("密码错误");
        }
        JsonObject data = new JsonObject();
        List<State.Hall> mains = state.mainHallsOfPhone(phone);
        if (!mains.isEmpty()) {
            data.add("main_hall", list(mains, h -> obj("id", h.id, "name", h.name, "manager_name", h.managerName,
                    "address", h.address, "description", h.description, "logo_path", h.logoPath,
                    "province", h.province, "city", h.city, "area", h.area)));
        }
        List<State.Hall> branches = state.managedBranches(phone);
        if (!branches.isEmpty()) {
            data.add("branch_hall", list(branches, this::branchOfLogin));
        }
        State.Staff coach = state.staffByPhone(phone, "2");
        if (coach != null) {
            data.add("coach", obj("id", coach.id, "name", coach.name, "logo_path", coach.logoPath,
                    "hall_id", coach.hallId, "phone", coach.phone, "branch_hall_id", coach.branchHallIds));
        }
        List<State.Student> children = state.studentsOfPhone(phone);
        if (!children.isEmpty()) {
            State.Student s = children.get(0);
            String classId = s.classIds.isEmpty() ? "" : s.classIds.get(0);
            State.Clazz c = state.classes.get(classId);
            data.add("parent", obj("id", s.id, "phone", s.phone, "name", s.name, "class_id", classId,
                    "logo_path", s.logoPath, "hall_id", s.hallId, "class_name", c == null ? "" : c.name,
                    "is_complete", s.isComplete, "sex", s.sex));
        }
        if (data.size() == 0) {
            throw new Refused("该账号没有可用的身份");
        }
        return data;
    }

    private JsonElement branchOfLogin(State.Hall h) {
        State.Staff manager = state.managerOf(h.id);
        return obj("id", h.id, "name", h.name, "parent_id", h.parentId,
                "phone", manager == null ? "" : manager.phone, "manager_name", manager == null ? "" : manager.name,
                "address", h.address, "logo_path", h.logoPath, "province", h.province, "city", h.city,
                "area", h.area, "description", h.description);
    }

    /** A new main hall with its manager's account. */
    JsonElement hallRegister(Req r) {
        String name = r.need("name");
        String phone = r.need("phone");
        String password = r.need("password");
        if (state.account(phone) != null) {
            throw new Refused("该手机号已注册");
        }
        checkSmsCode(phone, r);
        State.Hall hall = new State.Hall();
        hall.id = state.nextId("hall");
        hall.name = name;
        hall.phone = phone;
        hall.managerName = r.opt("manager_name", "");
        hall.address = r.opt("address", "");
        hall.description = r.opt("description", "");
        hall.province = r.opt("province", "");
        hall.city = r.opt("city", "");
        hall.area = r.opt("area", "");
        hall.logoPath = r.opt("logo_path", "");
        hall.createTime = String.valueOf(State.now());
        state.halls.put(hall.id, hall);
        state.ensureAccount(phone).password = password;
        return null;
    }

    JsonElement findPassword(Req r) {
        State.Account account = account(r.need("phone"));
        checkSmsCode(account.phone, r);
        account.password = r.need("password");
        return null;
    }

    JsonElement updatePassword(Req r) {
        State.Account account = account(r.need("phone"));
        if (!account.password.equals(r.opt("old_password", ""))) {
            throw new Refused("原密码错误");
        }
        account.password = r.need("new_password");
        return null;
    }

    /** Moves the account, and every record that names the old phone, to the new phone. */
    JsonElement changePhone(Req r) {
        String oldPhone = r.need("old_phone");
        String phone = r.need("phone");
        State.Account account = account(oldPhone);
        if (phone.equals(oldPhone)) {
            throw new Refused("新手机号与原手机号相同");
        }
        if (state.account(phone) != null) {
            throw new Refused("该手机号已被使用");
        }
        checkSmsCode(phone, r);
        state.accounts.remove(oldPhone);
        account.phone = phone;
        state.accounts.put(phone, account);
        state.halls.values().stream().filter(h -> h.phone.equals(oldPhone)).forEach(h -> h.phone = phone);
        state.staff.values().stream().filter(s -> s.phone.equals(oldPhone)).forEach(s -> s.phone = phone);
        state.students.values().stream().filter(s -> s.phone.equals(oldPhone)).forEach(s -> s.phone = phone);
        if (state.smsCodes.containsKey(oldPhone)) {
            state.smsCodes.put(phone, state.smsCodes.remove(oldPhone));
        }
        return null;
    }

    /** The code the user typed must be the last one the SMS host sent to the phone. */
    private void checkSmsCode(String phone, Req r) {
        Integer sent = state.smsCodes.get(phone);
        if (sent == null || !String.valueOf(sent).equals(r.opt("code", ""))) {
            throw new Refused("验证码错误");
        }
    }

    JsonElement getVersion(Req r) {
        return obj("version", state.version, "down_url", state.downUrl);
    }

    /** Stores the picture; GET /upload/<name>.jpg on the image hosts serves it. */
    JsonElement uploadPicture(Req r) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(r.need("picture_string"));
        } catch (IllegalArgumentException e) {
            throw new Refused("图片数据有误");
        }
        if (bytes.length == 0) {
            throw new Refused("图片数据有误");
        }
        String path = "upload/" + java.time.Instant.now().toEpochMilli() + "_" + state.nextId("upload") + ".jpg";
        state.files.put(path, new State.StoredFile(bytes, "image/jpeg"));
        return obj("image_path", path);
    }

    /** identity "4" is a parent (id = student id); other identities are staff or halls. */
    JsonElement addUserDeviceTokens(Req r) {
        String id = r.need("id");
        String identity = r.opt("identity", "4");
        String phone;
        if ("4".equals(identity)) {
            phone = student(id).phone;
        } else if ("1".equals(identity)) {
            phone = hall(id).phone;
        } else {
            phone = staff(id).phone;
        }
        State.Account account = account(phone);
        account.deviceTokens = r.opt("device_tokens", "");
        return null;
    }

    /** Not wrapped: {code, message, data:{code}}; remembers the code per phone. */
    static JsonObject sendSms(State state, String phone) {
        if (phone == null || phone.trim().isEmpty()) {
            return obj("code", 1, "message", "手机号不能为空");
        }
        int code = 1000 + new java.security.SecureRandom().nextInt(999000);
        state.smsCodes.put(phone.trim(), code);
        return obj("code", 0, "message", "ok", "data", obj("code", code));
    }
}
