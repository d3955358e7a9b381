// Part of the stand-in server for the app's backend: what every call handler shares.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * A call handler reads the fields the app put under the call's key and answers the "data" part of
 * {"key":{"code":0,"message":...,"data":...}} (null for none), or throws {@link Refused} for a
 * non-zero code with a message. The handler groups extend this class for its helpers.
 */
abstract class Api {

    interface Handler {
        JsonElement handle(Req request);
    }

    /** The input is refused: the answer carries code 1 (or the given code) and this message. */
    static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refused(String message) {
            this(1, message);
        }

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The fields of one call, e.g. {"phone":"138...","password":"..."}. */
    static class Req {
        final JsonObject fields;

        Req(JsonObject fields) {
            this.fields = fields == null ? new JsonObject() : fields;
        }

        /** The field as text (numbers as written), or null when absent or null. */
        String str(String key) {
            JsonElement e = fields.get(key);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        boolean has(String key) {
            String value = str(key);
            return value != null && !value.trim().isEmpty();
        }

        String opt(String key, String fallback) {
            return has(key) ? str(key).trim() : fallback;
        }

        /** A field that must be there: refused with "缺少参数：key" otherwise. */
        String need(String key) {
            if (!has(key)) {
                throw new Refused("缺少参数：" + key);
            }
            return str(key).trim();
        }

        List<String> ids(String key) {
            return State.split(str(key));
        }

        JsonArray array(String key) {
            JsonElement e = fields.get(key);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }
    }

    final State state;

    Api(State state) {
        this.state = state;
    }

    /** Adds this group's handlers, keyed by the call's key in the body. */
    abstract void register(Map<String, Handler> handlers);

    // ---- JSON building -------------------------------------------------------------------

    /** {k1: v1, k2: v2, ...}; null values are left out, strings/numbers/booleans/JSON kept. */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            if (v != null) {
                o.add((String) keysAndValues[i], json(v));
            }
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static <T> JsonArray list(Collection<T> items, Function<T, JsonElement> toJson) {
        JsonArray array = new JsonArray();
        for (T item : items) {
            array.add(toJson.apply(item));
        }
        return array;
    }

    static JsonObject idData(String id) {
        return obj("id", id);
    }

    // ---- lookups that refuse an unknown id ------------------------------------------------

    State.Hall hall(String id) {
        State.Hall hall = state.halls.get(id);
        if (hall == null) {
            throw new Refused("道馆不存在");
        }
        return hall;
    }

    State.Staff staff(String id) {
        State.Staff s = state.staff.get(id);
        if (s == null) {
            throw new Refused("员工不存在");
        }
        return s;
    }

    State.Staff coach(String id) {
        State.Staff s = state.staff.get(id);
        if (s == null || !"2".equals(s.level)) {
            throw new Refused("教练不存在");
        }
        return s;
    }

    State.Clazz clazz(String id) {
        State.Clazz c = state.classes.get(id);
        if (c == null) {
            throw new Refused("班级不存在");
        }
        return c;
    }

    State.Student student(String id) {
        State.Student s = state.students.get(id);
        if (s == null) {
            throw new Refused("学员不存在");
        }
        return s;
    }

    State.Tag tag(String id) {
        State.Tag t = state.tags.get(id);
        if (t == null) {
            throw new Refused("标签不存在");
        }
        return t;
    }

    State.Account account(String phone) {
        State.Account account = state.account(phone);
        if (account == null) {
            throw new Refused("账号不存在");
        }
        return account;
    }

    /** Sets a text field from the request when the request has it. */
    static String pick(Req r, String key, String current) {
        return r.str(key) == null ? current : r.str(key).trim();
    }
}
