// Stand-in for the host: MixinApplier, applies the mod's @Accessor mixins to the built classes (build time).
package net.neoforged.fml.loading;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class MixinApplier {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String ACCESSOR = "Lorg/spongepowered/asm/mixin/gen/Accessor;";

    private MixinApplier() {
    }

    // args[0]: the classes folder (with META-INF/neoforge.mods.toml and the mixin config in it);
    // otherwise the folder holding the mods.toml on the classpath.
    public static void main(String[] args) throws IOException {
        // The target class files are rewritten on disk at build time here, whereas Mixin
        // transforms classes as they are loaded.
        Path classes = args.length > 0 && Files.isDirectory(Path.of(args[0])) ? Path.of(args[0]) : Launcher.root();
        String config = Launcher.tomlValue(Files.readAllLines(classes.resolve(Launcher.MODS_TOML)), "[[mixins]]", "config");
        Map<String, Object> json = Launcher.readJson(classes.resolve(config));
        String pkg = (String) json.get("package");
        for (String side : List.of("mixins", "client", "server")) {
            for (Object name : (List<?>) json.getOrDefault(side, List.of())) {
                apply(classes, (pkg + "." + name).replace('.', '/'));
            }
        }
    }

    // Reads the mixin's targets and accessors, then adds the interface and the accessor methods to each target.
    private static void apply(Path classes, String mixin) throws IOException {
        List<String> targets = new ArrayList<>();
        Map<String, String[]> accessors = new LinkedHashMap<>(); // method name -> {descriptor, field}
        // Only @Accessor methods are taken from the mixin; other members and injectors are not
        // merged into the target, unlike Mixin.
        new ClassReader(Files.readAllBytes(classes.resolve(mixin + ".class"))).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                return !desc.equals(MIXIN) ? null : new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String n, Object value) {
                                targets.add(value instanceof Type t ? t.getInternalName() : ((String) value).replace('.', '/'));
                            }
                        };
                    }
                };
            }

            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exceptions) {
                return new MethodVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String adesc, boolean visible) {
                        if (!adesc.equals(ACCESSOR)) {
                            return null;
                        }
                        accessors.put(name, new String[] {desc, fieldFromName(name)});
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String n, Object value) {
                                if (n.equals("value") && !((String) value).isEmpty()) {
                                    accessors.get(name)[1] = (String) value;
                                }
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
        if (targets.isEmpty()) {
            throw new IllegalStateException("No @Mixin target on " + mixin);
        }
        for (String target : targets) {
            Path file = classes.resolve(target + ".class");
            Files.write(file, rewrite(Files.readAllBytes(file), mixin, accessors));
        }
    }

    // getFoo / isFoo / setFoo (after any prefix ending in '$') -> foo.
    private static String fieldFromName(String method) {
        String n = method.substring(method.lastIndexOf('$') + 1).replaceFirst("^(get|is|set)", "");
        return Character.toLowerCase(n.charAt(0)) + n.substring(1);
    }

    private static byte[] rewrite(byte[] bytes, String mixin, Map<String, String[]> accessors) {
        ClassReader reader = new ClassReader(bytes);
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        Map<String, String> fields = new LinkedHashMap<>();
        List<String> methods = new ArrayList<>();
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            private String owner;

            @Override
            public void visit(int version, int access, String name, String sig, String superName, String[] interfaces) {
                owner = name;
                List<String> all = new ArrayList<>(Arrays.asList(interfaces));
                if (!all.contains(mixin)) {
                    all.add(mixin);
                }
                super.visit(version, access, name, sig, superName, all.toArray(new String[0]));
            }

            @Override
            public FieldVisitor visitField(int access, String name, String desc, String sig, Object value) {
                fields.put(name, desc);
                return super.visitField(access, name, desc, sig, value);
            }

            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exceptions) {
                methods.add(name + desc);
                return super.visitMethod(access, name, desc, sig, exceptions);
            }

            @Override
            public void visitEnd() {
                accessors.forEach((name, a) -> {
                    if (!methods.contains(name + a[0])) {
                        addAccessor(owner, name, a[0], a[1], fields.get(a[1]));
                    }
                });
                super.visitEnd();
            }

            private void addAccessor(String owner, String name, String desc, String field, String fieldDesc) {
                if (fieldDesc == null) {
                    throw new IllegalStateException("No field " + field + " in " + owner + " for accessor " + name);
                }
                Type[] params = Type.getArgumentTypes(desc);
                MethodVisitor mv = super.visitMethod(Opcodes.ACC_PUBLIC, name, desc, null, null);
                mv.visitCode();
                // Always loads this and uses GETFIELD or PUTFIELD, so static accessors are not
                // handled apart as Mixin does with GETSTATIC and PUTSTATIC.
                mv.visitVarInsn(Opcodes.ALOAD, 0);
                if (params.length == 0) {
                    mv.visitFieldInsn(Opcodes.GETFIELD, owner, field, fieldDesc);
                    mv.visitInsn(Type.getType(fieldDesc).getOpcode(Opcodes.IRETURN));
                } else {
                    // Setters are written without Mixin's check that a final field carries
                    // @Mutable.
                    mv.visitVarInsn(params[0].getOpcode(Opcodes.ILOAD), 1);
                    mv.visitFieldInsn(Opcodes.PUTFIELD, owner, field, fieldDesc);
                    mv.visitInsn(Opcodes.RETURN);
                }
                mv.visitMaxs(0, 0);
                mv.visitEnd();
            }
        }, 0);
        return writer.toByteArray();
    }
}
