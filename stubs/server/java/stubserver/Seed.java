// Part of the stand-in server for the app's backend: the small set of data it starts with.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

/**
 * The start: one main hall (manager 13800000001), one branch under it (manager 13800000002), a
 * coach (13800000003) with one class in that branch, a card type, two belts, one source tag with
 * one student whose parent is 13800000004 (profile not complete), one unpaid fee notice for that
 * student, and version 1.0 with a downloadable apk. Every password is 123456.
 */
final class Seed {

    private Seed() {
    }

    static void fill(State state) {
        String created = String.valueOf(at(2020, 1, 1, 9, 0));

        State.Hall main = new State.Hall();
        main.id = state.nextId("hall");
        main.name = "示例跆拳道总馆";
        main.managerName = "王馆长";
        main.phone = "13800000001";
        main.province = "江苏省";
        main.city = "苏州市";
        main.area = "姑苏区";
        main.address = "人民路100号";
        main.description = "跆拳道培训总馆";
        main.createTime = created;
        state.halls.put(main.id, main);

        State.Hall branch = new State.Hall();
        branch.id = state.nextId("hall");
        branch.parentId = main.id;
        branch.name = "示例分馆";
        branch.province = "江苏省";
        branch.city = "苏州市";
        branch.area = "吴中区";
        branch.address = "东吴路8号";
        branch.description = "第一家分馆";
        branch.createTime = created;
        state.halls.put(branch.id, branch);

        State.Staff manager = staff(state, main.id, branch.id, "1", "李馆长", "13800000002", created);
        State.Staff coach = staff(state, main.id, branch.id, "2", "张教练", "13800000003", created);
        coach.age = "28";
        coach.sex = "男";
        manager.age = "35";
        manager.sex = "女";

        State.Card card = new State.Card();
        card.id = state.nextId("card");
        card.hallId = branch.id;
        card.name = "20课时卡";
        card.classTimes = "20";
        state.cards.put(card.id, card);

        for (String name : new String[]{"白带", "黑带一段"}) {
            State.Dan dan = new State.Dan();
            dan.id = state.nextId("dan");
            dan.name = name;
            state.dans.put(dan.id, dan);
        }

        // A class on every weekday, so a coach always has one on "today".
        State.Clazz clazz = new State.Clazz();
        clazz.id = state.nextId("class");
        clazz.hallId = branch.id;
        clazz.name = "少儿初级班";
        clazz.coachId = coach.id;
        clazz.cardId = card.id;
        clazz.totalClass = 20;
        clazz.restClass = 20;
        clazz.timeTable.add(new State.TimeSlot("1,3,5", String.valueOf(at(2020, 1, 6, 18, 0)),
                String.valueOf(at(2020, 1, 6, 19, 30))));
        clazz.timeTable.add(new State.TimeSlot("2,4,6,7", String.valueOf(at(2020, 1, 7, 10, 0)),
                String.valueOf(at(2020, 1, 7, 11, 30))));
        state.classes.put(clazz.id, clazz);

        State.Tag tag = new State.Tag();
        tag.id = state.nextId("tag");
        tag.hallId = branch.id;
        tag.name = "体验课生源";
        tag.addtime = created;
        state.tags.put(tag.id, tag);

        State.Student student = new State.Student();
        student.id = state.nextId("student");
        student.hallId = branch.id;
        student.tagId = tag.id;
        student.name = "陈小明";
        student.sex = "男";
        student.birthday = "2015-05-01";
        student.parentName = "陈女士";
        student.phone = "13800000004";
        student.danRank = "1";
        student.addtime = created;
        state.students.put(student.id, student);
        state.joinClass(student, clazz);

        for (String phone : new String[]{main.phone, manager.phone, coach.phone, student.phone}) {
            state.ensureAccount(phone);
        }

        state.addFeeNotice(student.id, "春季跆拳道比赛", "苏州市体育中心",
                new String[]{"比赛报名费", "100.00"}, new String[]{"保险费", "20.00"});

        state.version = "1.0";
        state.downUrl = State.API_BASE + "download/vrnkq-1.0.apk";
        state.files.put("download/vrnkq-1.0.apk", new State.StoredFile(
                "PK\u0003\u0004 stand-in apk".getBytes(StandardCharsets.ISO_8859_1),
                "application/vnd.android.package-archive"));
    }

    private static State.Staff staff(State state, String hallId, String branchId, String level, String name,
                                     String phone, String created) {
        State.Staff s = new State.Staff();
        s.id = state.nextId("staff");
        s.hallId = hallId;
        s.branchHallIds = branchId;
        s.level = level;
        s.name = name;
        s.phone = phone;
        s.createTime = created;
        state.staff.put(s.id, s);
        return s;
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        return LocalDateTime.of(year, month, day, hour, minute).atZone(State.ZONE).toEpochSecond();
    }
}
