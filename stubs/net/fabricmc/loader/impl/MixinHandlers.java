// Stand-in for the Mixin weaving that Fabric Loader sets up. Nothing is woven: the stand-in game's
// target methods call run(), which invokes the @Inject handlers aimed at them. Targets come from the
// class-file-only @Mixin annotation, read with ASM; a subclass defined in the mixin's package gives
// the abstract mixin a receiver.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class MixinHandlers {
    private static Map<String, List<Handler>> handlers;

    private MixinHandlers() {
    }

    /** Runs the handlers injected into target.method at the point (HEAD or TAIL). */
    public static void run(Class<?> target, String method, String at, Object... args) {
        Object[] handlerArgs = Arrays.copyOf(args, args.length + 1);
        // Each run builds one CallbackInfo with cancellable always false, whereas real Mixin makes
        // it cancellable when the @Inject asks for that.
        handlerArgs[args.length] = new CallbackInfo(method, false);
        for (Handler handler : handlers().getOrDefault(target.getName() + "." + method + "@" + at, List.of())) {
            try {
                handler.method().invoke(handler.receiver(), handlerArgs);
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Mixin handler " + handler.method() + " failed", exception);
            }
        }
    }

    private static synchronized Map<String, List<Handler>> handlers() {
        if (handlers == null) {
            handlers = new HashMap<>();
            for (String config : FabricLoader.getInstance().mixinConfigs()) {
                load(config);
            }
        }
        return handlers;
    }

    private static void load(String configName) {
        ClassLoader loader = MixinHandlers.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(configName)) {
            if (in == null) {
                throw new IllegalStateException("Missing mixin config " + configName);
            }
            JsonObject config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            String mixinPackage = config.get("package").getAsString();
            for (String section : new String[] {"mixins", "client"}) {
                if (config.has(section)) {
                    for (JsonElement name : config.getAsJsonArray(section)) {
                        apply(loader, mixinPackage + "." + name.getAsString());
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot apply mixin config " + configName, exception);
        }
    }

    private static void apply(ClassLoader loader, String mixinName) throws IOException, ReflectiveOperationException {
        List<String> targets = new ArrayList<>();
        try (InputStream in = loader.getResourceAsStream(mixinName.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (!descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
                        return null;
                    }
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String ignored, Object value) {
                                    targets.add(value instanceof Type type ? type.getClassName() : value.toString());
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }

        // The mixin class is loaded and initialised directly here, which real Mixin refuses for
        // any mixin class.
        Class<?> mixin = Class.forName(mixinName, true, loader);
        // One receiver is shared by all of a mixin's handlers, so inside a handler this and the
        // mixin's own fields belong to that receiver, not to the target object as they would under
        // real Mixin.
        Object receiver = receiver(mixin);
        for (Method method : mixin.getDeclaredMethods()) {
            // Only @Inject methods take effect here; @Shadow, @Redirect, accessors and other mixin
            // members do nothing, unlike in real Mixin.
            Inject inject = method.getAnnotation(Inject.class);
            if (inject == null) {
                continue;
            }
            method.setAccessible(true);
            for (String target : targets) {
                for (String targetMethod : inject.method()) {
                    for (At at : inject.at()) {
                        handlers.computeIfAbsent(target + "." + targetMethod + "@" + at.value(), key -> new ArrayList<>())
                            .add(new Handler(receiver, method));
                    }
                }
            }
        }
    }

    private static Object receiver(Class<?> mixin) throws ReflectiveOperationException {
        String superName = Type.getInternalName(mixin);
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, superName + "$Receiver", null, superName, null);
        MethodVisitor constructor = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        constructor.visitCode();
        constructor.visitVarInsn(Opcodes.ALOAD, 0);
        constructor.visitMethodInsn(Opcodes.INVOKESPECIAL, superName, "<init>", "()V", false);
        constructor.visitInsn(Opcodes.RETURN);
        constructor.visitMaxs(1, 1);
        constructor.visitEnd();
        writer.visitEnd();
        Class<?> subclass = MethodHandles.privateLookupIn(mixin, MethodHandles.lookup()).defineClass(writer.toByteArray());
        return subclass.getDeclaredConstructor().newInstance();
    }

    private record Handler(Object receiver, Method method) {
    }
}
